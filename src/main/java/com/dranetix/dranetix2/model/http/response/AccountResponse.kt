/*
 * Decodes an account payload into a single kotlinx.serialization data class, with nested lists
 * typed by other model classes. Every property is nullable and defaults to null, so a key absent
 * from the input decodes to null instead of failing. Some collections stay as raw JsonArray
 * values, left for callers to read as untyped JSON.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * A property without SerialName uses its Kotlin name as the exact JSON key, so renaming timezoneid
 * or fileTypes changes what is read. SerialName properties map snake_case keys such as package_id
 * to camelCase names. Several status lists share the element types EStatus and CreditmemoStatus,
 * so editing one of those types affects all of them.
 */
@Serializable
data class AccountResponse(
    val workflows: List<Workflow>? = null,
    @SerialName("package_id") val packageID: Long? = null,
    val fileTypes: List<FileType>? = null,
    val tags: JsonArray? = null,
    val timezoneid: String? = null,
    val taskTypes: List<TaskType>? = null,
    @SerialName("custom_fields_contact") val customFieldsContact: List<CustomFieldsContact>? = null,
    @SerialName("custom_fields_job") val customFieldsJob: JsonArray? = null,
    val locations: List<LocationElement>? = null,
    @SerialName("contact_number_template") val contactNumberTemplate: String? = null,
    @SerialName("contact_display_name_template") val contactDisplayNameTemplate: String? = null,
    @SerialName("enabled_features") val enabledFeatures: List<String>? = null,
    val qbclasses: JsonArray? = null,
    val uoms: List<String>? = null,
    val users: List<UserElement>? = null,
    val profiles: List<Profile>? = null,
    val subcontractors: JsonArray? = null,
    val user: PurpleUser? = null,
    @SerialName("is_international_mode") val isInternationalMode: Boolean? = null,
    @SerialName("user_profile") val userProfile: Profile? = null,
    val activityTypes: List<ActivityType>? = null,
    val naturalforms: JsonArray? = null,
    @SerialName("date_created") val dateCreated: Long? = null,
    @SerialName("package_name") val packageName: String? = null,
    val sources: List<Source>? = null,
    val contact: AccountResponseContact? = null,
    @SerialName("ui_fields") val uiFields: UIFields? = null,
    @SerialName("estimate_status") val estimateStatus: List<EStatus>? = null,
    @SerialName("proposal_status") val proposalStatus: List<CreditmemoStatus>? = null,
    @SerialName("materialorder_status") val materialorderStatus: List<CreditmemoStatus>? = null,
    @SerialName("invoice_status") val invoiceStatus: List<EStatus>? = null,
    @SerialName("creditmemo_status") val creditmemoStatus: List<CreditmemoStatus>? = null,
    @SerialName("payment_methods") val paymentMethods: List<CreditmemoStatus>? = null
)
