/*
 * Defines xAPI actors and statements; unless given, each statement gets a random id and the
 * current time, so two statements built apart never compare equal.
 */
package world.respect.lib.xapi.model

import kotlin.time.*
import kotlin.uuid.Uuid

sealed interface XapiActor

data class XapiAgent(val accountName: String, val homePage: String) : XapiActor

data class XapiStatement(
    val actor: XapiActor,
    val verb: String,
    val activity: String,
    val assignedTo: List<XapiActor> = emptyList(),
    val id: Uuid = Uuid.random(),
    val timestamp: Instant = Clock.System.now(),
)

/**
 * Wraps the statements that a query matched.
 */
data class XapiStatementResult(val statements: List<XapiStatement>)
