/*
 * Fetches account info and fills the view model's DNS list before handing control to onDnsLoaded
 * with the navigateToMain flag. On an API error it instead clears loading and shows a toast, and
 * the DNS list is left untouched.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.models.AppUpdateDataModel
import com.devcoder.devplayer.viewmodels.LogViewModel
import d4.AccountRepository
import app.recording.AppUtils
import app.recording.ToastFactory
import v3.ApiResult

suspend fun jsonPnFetchCoroutine(
    viewModel: LogViewModel,
    navigateToMain: Boolean
) {
    val result = (viewModel.accountDataSource as AccountRepository).fetchAccountInfo()
    if (result is ApiResult.Success) {
        val authInfo = result.data as AppUpdateDataModel
        val dns = authInfo.dns
        // A null or empty dns value falls back to a built-in list, with each comma-separated entry
        // passed through AppUtils.decode.
        viewModel.dnsList = if (dns.isNullOrEmpty()) {
            "dHJ5bm93LmR5bnUuY29tOjgwODA=,Zm9sbG93dGhhdC5tZQ==,b2Zmc2lkZS51ay50bw==,c3NtLnVzLnRv,dHY2NjYuZHludS5jb20="
                .split(",").run {
                    val list = arrayListOf<String>()
                    // The try wraps the whole loop, so if one decode throws, the entries decoded
                    // before it are kept and the rest are dropped.
                    try {
                        forEach { list.add(AppUtils.decode(it)) }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    list
                }
        } else arrayListOf<String?>().apply { dns.split(",").forEach(::add) }
        viewModel.onDnsLoaded(navigateToMain)
    }
    if (result is ApiResult.Error) {
        viewModel.loading.value = false
        val messageDispatcher = viewModel.messageDispatcher
        if ("Something went wrong, Please try again".isNotEmpty()) {
            ToastFactory.create(
                messageDispatcher.context,
                "Something went wrong, Please try again",
                3000,
                3
            ).show()
        }
    }
}
