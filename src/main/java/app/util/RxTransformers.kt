package app.util

import r6.A_2
import r6.E_2
import r6.F_2
import r6.b_2
import r6.f_2
import r6.g_2
import r6.i_2
import r6.j_2
import r6.m_2
import r6.n_2
import r6.r_2
import r6.s_2
import r6.t_2
import r6.w_2
import r6.x_2
import r6.z_2

object RxTransformers {

    /**
     * Each transformer applies S6.a_2.c() and then the observe scheduler; the default u6.a_2.a()
     * is the same one applySingle fixes.
     */
    fun <T : Any?> flowableTransformer(observeScheduler: z_2 = u6.a_2.a()): m_2<T, T> {
        return m_2<T, T> { applyFlowable(observeScheduler, it) }
    }

    fun <T : Any?> observableTransformer(observeScheduler: z_2 = u6.a_2.a()): x_2<T, T> {
        return x_2<T, T> { applyObservable(observeScheduler, it) }
    }

    /**
     * Takes no scheduler: applySingle always uses u6.a_2.a().
     */
    fun <T : Any?> observeSingleMapper(): s_2<T, T> {
        return s_2<T, T> { applySingle<T>(it) }
    }

    fun <T : Any?> singleToPublisherTransformer(observeScheduler: z_2 = u6.a_2.a()): F_2<T, T> {
        return F_2<T, T> { applySingleToPublisher(observeScheduler, it) }
    }

    private fun <T : Any?> applyFlowable(observeScheduler: z_2, flowable: i_2<T>): e8.a_2<T> {
        return flowable
            .B0(S6.a_2.c())
            .e0(observeScheduler)
    }

    private fun <T : Any?> applyObservable(observeScheduler: z_2, flowable: t_2<T>): w_2<T> {
        return flowable
            .g0(S6.a_2.c())
            .V(observeScheduler)
    }

    private fun <T : Any?> applySingle(rxSingle: n_2<T>): r_2<T> {
        return rxSingle
            .y(S6.a_2.c())
            .s(u6.a_2.a())
    }

    private fun <T : Any?> applySingleToPublisher(observeScheduler: z_2, single: A_2<T>): E_2<T> {
        return single
            .I(S6.a_2.c())
            .z(observeScheduler)
    }

    /**
     * Wraps source in a lambda and passes mode unchanged to i_2.n.
     */
    fun <T : Any?> createFlowable(mode: r6.a_2, source: ((j_2<T>) -> Unit)): i_2<T> {
        return i_2.n<T>({ source.invoke(it) }, mode)
    }

    fun completableTransformer(observeScheduler: z_2 = u6.a_2.a()): g_2 {
        return g_2 { applyCompletable(observeScheduler, it) }
    }

    private fun applyCompletable(observeScheduler: z_2, completable: b_2): f_2 {
        return completable
            .E(S6.a_2.c())
            .v(observeScheduler)
    }
}
