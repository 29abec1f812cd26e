// Stand-in for Compose's focus types: plain.
package androidx.compose.ui.focus

class FocusRequester

interface FocusState
