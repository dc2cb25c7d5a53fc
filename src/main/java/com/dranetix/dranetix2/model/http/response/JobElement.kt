package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

/**
 * One UI field entry of the account. No property of it is read, so it declares none: any JSON
 * object decodes to it when unknown keys are ignored.
 */
@Serializable
class JobElement
