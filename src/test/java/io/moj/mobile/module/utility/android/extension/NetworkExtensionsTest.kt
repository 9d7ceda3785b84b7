package io.moj.mobile.module.utility.android.extension

import android.content.Context
import io.moj.mobile.module.utility.android.io.network.NetworkException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class NetworkExtensionsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun httpError(code: Int, json: String) =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), json)))

    @Test
    fun httpErrorCarriesTheServersMessage() {
        val mapped = httpError(400, """{"Code":"InvalidVin","Message":"The VIN is not valid"}""").mapNetworkError()

        mapped as NetworkException.HttpCallException
        assertTrue(mapped.isBadRequest)
        assertEquals("InvalidVin", mapped.errorResponse?.code)
        // The second of the pair is the message, taken from the body's "Message".
        assertEquals("The VIN is not valid", mapped.getTitleAndMessage(context)?.second)
    }

    @Test
    fun serverErrorWithoutMessageGetsTheGenericText() {
        // An empty body has no message, so the resource text for server errors is used.
        val mapped = httpError(503, "").mapNetworkError() as NetworkException
        assertEquals(context.getString(io.moj.mobile.module.utility.android.R.string.network_error_server),
            mapped.getTitleAndMessage(context)?.second)
    }

    @Test
    fun ioFailuresAreTimeOutOrUnreachableAndOthersStay() {
        assertTrue(SocketTimeoutException().mapNetworkError() is NetworkException.TimedOutException)
        assertTrue(UnknownHostException().mapNetworkError() is NetworkException.ServerUnreachableException)
        val other = IllegalStateException()
        // Exceptions that are neither HTTP nor the two I/O cases come back as the same object.
        assertSame(other, other.mapNetworkError())
    }

    @Test
    fun errorBodyIsReadAsTheGivenClass() {
        // With a class given, the body is read into it instead of the default error shape.
        val mapped = httpError(409, """{"Reason":"locked"}""").mapNetworkErrorToObject(clazz = Reason::class.java)
        assertEquals("locked", ((mapped as NetworkException.HttpCallException).errorResponse?.errorObject as Reason).Reason)
    }

    /**
     * Named as the body's key so it is filled from it.
     */
    class Reason(val Reason: String?)
}
