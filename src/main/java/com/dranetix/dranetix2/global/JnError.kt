package com.dranetix.dranetix2.global

// list of Error objects which may be returned from various methods
//
// errors which can originate from multiple sources are listed below
// (these are common errors)
sealed class JnError {

    // error occurred during authentication
    object AuthenticateFailedUserPassAuthentication : JnError()
    // error occurred during authentication proof of life
    object AuthenticateFailedPingAuthentication : JnError()
    // error occurred during authentication reset password
    object AuthenticateFailedResetPassword : JnError()
    // error occurred during authentication de authorize
    object AuthenticateFailedDeauthorize : JnError()
    // secure credentials were not stored during bootstrap
    object BootstrapSecureCredentialsNotStored : JnError()
    // decoding a json object failed
    object DecodeFailure : JnError()
    // database not initialized or is missing data
    object DatabaseInitializeFailure : JnError()
    // a queue which should have already been set up did not exist
    object DatabaseQueueDidNotInitialize : JnError()
    // failed to create or write to table
    object DatabaseTableInitFailure: JnError()
    // writing to database realm failed, nested description provided
    class DatabaseWriteTransactionFailure(description: String) : JnError()
    // reading from a database realm failed, nested description provided
    class DatabaseReadTransactionFailure(description: String) : JnError()
    // could not make request for FCM topic subscription
    object FcmTopicSubscriptionFailure : JnError()
    // could not make request for FCM topic unsubscription
    object FcmTopicUnsubscribeFailure : JnError()
    // http error, nested description provided
    class HttpError(description: String) : JnError()
    // no mock responses were provided for testing
    object MockDataNotProvided : JnError()
}
