package fleet.diff.frontend

// Initial value of the focus state: nothing is focused
internal object NullFocusState : () -> DeltasViewFocusState? {
    /**
     * Returns null on every call, so a new focus state starts unfocused.
     */
    override fun invoke(): DeltasViewFocusState? {
        return null
    }
}
