/*
 * Runs a suspend lambda that takes a FlowCollector, as a resumable state machine. invoke builds a
 * fresh instance through create, which stores the collector in p$0, and then starts invokeSuspend
 * with a Unit result. In state 0 it hands the collector to the operator's flowCollect, passing
 * itself as the continuation. If that suspends, the suspension marker is returned, and a later
 * resume enters state 1, which ends with Unit.
 */
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_SUPER_CLASS",
    "ClassName",
    "PropertyName",
    "UNCHECKED_CAST",
    "UNUSED_VARIABLE"
)

package kotlinx.coroutines.flow.internal

import g.s.a
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.FlowCollector

@DebugMetadata(
    c = "kotlinx.coroutines.flow.internal.ChannelFlowOperator\$collectWithContextUndispatched\$2",
    f = "ChannelFlow.kt",
    l = [106],
    m = "invokeSuspend"
)
class `ChannelFlowOperator$collectWithContextUndispatched$2`(
    @JvmField val `this$0`: ChannelFlowOperator<*, *>?,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), (Any?, Any?) -> Any? {

    @JvmField
    var `L$0`: Any? = null

    /**
     * The state is 0 before the first step and 1 while waiting on flowCollect; any other value
     * throws on resume.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var `p$0`: FlowCollector<*>? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val singletons = CoroutineSingletons.COROUTINE_SUSPENDED
        // The state is read once, so the branches test it as it was on entry, before it is set to
        // 1.
        val label = this.label
        if (label == 0) {
            a.a_2.w(result.value)
            // The collector is kept in L$0 so state 1 can read it back after a suspension.
            `L$0` = `p$0`
            this.label = 1
            // Collection is handed to the outer operator, with this lambda as the continuation;
            // a suspension returns the marker and resumes at label 1.
            val flowCollect = ChannelFlowOperator<Any?, Any?>::flowCollect
                as (ChannelFlowOperator<*, *>?, FlowCollector<*>?, Continuation<*>) -> Any?
            if (flowCollect(`this$0`, `p$0`, this) === singletons) {
                return singletons
            }
            return Unit
        }
        if (label != 1) {
            // This is reached only when the lambda is resumed in a state other than 0 or 1.
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val collector = `L$0` as FlowCollector<*>?
        a.a_2.w(result.value)
        return Unit
    }

    /**
     * Builds a fresh instance on each call, with the same this$0, and stores the collector argument
     * in p$0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = `ChannelFlowOperator$collectWithContextUndispatched$2`(`this$0`, completion)
        lambda.`p$0` = value as FlowCollector<*>?
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The new instance is cast back so invokeSuspend can be called on it directly; the Unit
        // result only feeds the state-0 step.
        return (create(p1, p2 as Continuation<*>) as `ChannelFlowOperator$collectWithContextUndispatched$2`)
            .invokeSuspend(Result.success(Unit))
    }
}
