/*
 * Lists the record kinds the app handles, each paired with a lowercase string value that can
 * differ from the constant name, as MATERIAL_ORDER maps to materialorder.
 */
package com.dranetix.dranetix2.model.recordtype

enum class RecordType(val value: String) {
    JOB(value = "job"),
    CONTACT(value = "contact"),
    TASK(value = "task"),
    MATERIAL_ORDER(value = "materialorder"),
    WORKORDER(value = "workorder"),
    ACTIVITY(value = "activity"),
    ATTACHMENT(value = "attachment"),
    INVOICE(value = "invoice"),
    ESTIMATE(value = "estimate"),
    PROPOSAL(value = "proposal"),
    CUSTOMER(value = "customer"),
    USER (value="user"),
    ACCESS_PROFILE (value="access_profile"),
}
