// Stand-in for noria's tree path: plain.
package noria.model.components

data class TreePath(val keys: List<Any>)
