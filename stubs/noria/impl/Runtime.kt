// Stand-in for noria's compiled-call runtime: scopes are no-ops, closures are the lambdas themselves.
package noria.impl

import noria.NoriaContext

@JvmName("enterScope")
fun RTenterScope(context: NoriaContext, key: Int) {}
fun NoriaContext.RTenterScope(key: Int) {}
@JvmName("exitScope")
fun RTexitScope(context: NoriaContext) {}
fun NoriaContext.RTexitScope() {}
fun <F> RTclosure(captured: Array<Any?>, lambda: F): F = lambda
