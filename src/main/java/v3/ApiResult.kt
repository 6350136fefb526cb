/*
 * Result of a request: Success carries any payload, possibly null, and Error carries what was
 * thrown.
 */
package v3

sealed class ApiResult {
    class Success(val data: Any?) : ApiResult()
    class Error(val error: Throwable) : ApiResult()
}
