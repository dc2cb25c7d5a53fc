/*
 * Holds one profile decoded by kotlinx.serialization from an HTTP response body: a list of Budget
 * entries for each document kind, a matching Long value for each kind, lists of features and user
 * names, and a new flag.
 */
package com.dranetix.dranetix2.model.http.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a JSON object that lacks any of these keys
 * still decodes and leaves that field null. The SerialName annotations bind snake_case keys, such
 * as estimate_value, to the camelCase properties.
 */
@Serializable
data class Profile(
    val id: Long? = null,
    val name: String? = null,
    val level: String? = null,
    val estimate: List<Budget>? = null,
    val workorder: List<Budget>? = null,
    val materialorder: List<Budget>? = null,
    val proposal: List<Budget>? = null,
    val invoice: List<Budget>? = null,
    val creditmemo: List<Budget>? = null,
    @SerialName("central_document")
    val centralDocument: List<Budget>? = null,
    val budget: List<Budget>? = null,
    val features: List<String>? = null,
    val users: List<String>? = null,
    @SerialName("users_all")
    val usersAll: List<String>? = null,
    @SerialName("estimate_value")
    val estimateValue: Long? = null,
    @SerialName("proposal_value")
    val proposalValue: Long? = null,
    @SerialName("central_document_value")
    val centralDocumentValue: Long? = null,
    @SerialName("invoice_value")
    val invoiceValue: Long? = null,
    @SerialName("materialorder_value")
    val materialorderValue: Long? = null,
    @SerialName("workorder_value")
    val workorderValue: Long? = null,
    @SerialName("budget_value")
    val budgetValue: Long? = null,
    @SerialName("creditmemo_value")
    val creditmemoValue: Long? = null,
    @SerialName("is_new")
    val isNew: Boolean? = null,
)
