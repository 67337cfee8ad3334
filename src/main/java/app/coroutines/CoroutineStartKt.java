/*
 * Starts a continuation and, if starting throws, sends the throwable to a continuation and then
 * rethrows it. Both start methods pass their input through a7.b_2 and hand the result to j_2
 * together with n_2.b(v_2.a). Any throwable is caught and given to resumeWithException, so
 * failures are delivered and also still propagate to the caller.
 */
package app.coroutines;

import W6.n_2;
import W6.o_2;
import W6.v_2;

import Z6.f_2;

import h7.l_2;
import h7.p_2;

import app.coroutines.undelivered.j_2;

public abstract class CoroutineStartKt {
    /**
     * resumeWith receives a value built from the exception, and then the exception is thrown. The
     * catch also traps that throw and passes it to sneakyThrow, so the same throwable leaves
     * unchecked. If resumeWith itself throws, that throwable propagates instead.
     */
    private static final void resumeWithException(f_2 continuation, Throwable exception) {
        try {
            n_2.a_2 companion = n_2.b;
            continuation.resumeWith(n_2.b(o_2.a(exception)));
            throw exception;
        } catch (Throwable rethrown) {
            throw sneakyThrow(rethrown);
        }
    }

    /**
     * On failure, the error goes to failureContinuation, not to the continuation being started.
     */
    public static final void startCoroutineCatching(f_2 continuation, f_2 failureContinuation) {
        try {
            f_2 intercepted = a7.b_2.b(continuation);
            n_2.a_2 companion = n_2.b;
            j_2.c(intercepted, n_2.b(v_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(failureContinuation, e);
        }
    }

    /**
     * The continuation is first combined with block and receiver through a7.b_2.a and then passed
     * through a7.b_2.b; onCancellation goes to j_2.b unchanged and may be null.
     */
    public static final void startCoroutine(p_2 block, Object receiver, f_2 continuation, l_2 onCancellation) {
        try {
            f_2 intercepted = a7.b_2.b(a7.b_2.a(block, receiver, continuation));
            n_2.a_2 companion = n_2.b;
            j_2.b(intercepted, n_2.b(v_2.a), onCancellation);
        } catch (Throwable e) {
            resumeWithException(continuation, e);
        }
    }

    /**
     * Bit value 4 of mask means onCancellation was omitted, so null is passed instead: mask 4 or 5
     * gives null, mask 0 or 3 keeps the argument; the trailing Object is ignored.
     */
    public static void startCoroutine$default(p_2 block, Object receiver, f_2 continuation, l_2 onCancellation, int mask, Object unused) {
        startCoroutine(block, receiver, continuation, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type lets callers write throw sneakyThrow(e) so the compiler sees the
        // statement end.
        throw (T) thrown;
    }
}
