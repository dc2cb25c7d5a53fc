package com.dranetix.dranetix2.global

// outcome of an operation: Done with an optional body,
// or Error with a description
sealed class JnOutcome {
    /**
     * body defaults to an empty string but can be passed null, so handle both.
     */
    class Done(val body :String? = "") : JnOutcome()
    class Error(val description: String) : JnOutcome()
}
