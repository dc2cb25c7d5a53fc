package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.Serializable

/**
 * One entry of the account's file types. No property of it is read, so it declares none: any JSON
 * object decodes to it when unknown keys are ignored.
 */
@Serializable
class FileType
