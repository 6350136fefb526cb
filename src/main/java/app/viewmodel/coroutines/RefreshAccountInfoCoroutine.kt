/*
 * Re-authenticates the stored current user and reports the outcome through the view model's
 * loading, refreshed and message state. The user row is read on the repository's IO dispatcher,
 * and then updateAccount runs. Only a response whose user info has authStatus 1 and an active
 * status counts as refreshed.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.models.MultiUserDBModel
import com.devcoder.devplayer.models.UserAuthModelClass
import com.devcoder.devplayer.viewmodels.LogViewModel
import com.devcoder.planetiptv.R
import d4.AccountRepository
import kotlinx.coroutines.withContext
import prefs.AppPreferences
import v3.ApiResult

suspend fun refreshAccountInfoCoroutine(viewModel: LogViewModel) {
    val accountRepository = (viewModel.accountDataSource as AccountRepository)
    // Missing preferences or a missing key fall back to "-1"; if no user has that id, the function
    // returns before loading is ever set.
    val userId = AppPreferences.preferences?.getString("userId", "-1") ?: "-1"
    val userModel: MultiUserDBModel = withContext(accountRepository.dispatchers.io) {
        accountRepository.userById(userId)
    } ?: return
    viewModel.loading.value = true
    val result = (viewModel.accountDataSource as AccountRepository).updateAccount(userModel)
    if (result is ApiResult.Success) {
        val loginResponse = result.data as UserAuthModelClass
        if (loginResponse.userInfo != null) {
            // Both authStatus 1 and a status equal to "Active", compared ignoring case, are needed
            // to mark the account refreshed.
            if (loginResponse.userInfo?.authStatus == 1) {
                if (loginResponse.userInfo?.status.equals("Active", true)) {
                    viewModel.refreshed.value = true
                    viewModel.messageDispatcher.showMessage(R.string.Refreshed)
                } else {
                    viewModel.messageDispatcher.showError(R.string.account_expire)
                }

            } else {
                viewModel.messageDispatcher.showError(R.string.validation_un_pw_error)
            }
        } else {
            viewModel.messageDispatcher.showError(R.string.validation_un_pw_error)
        }
        // Loading is cleared on every success path, but refreshed keeps its old value when the
        // account is rejected.
        viewModel.loading.value = false
    }

    // An API error marks the refresh as failed, clears loading and logs the error through the
    // repository.
    if (result is ApiResult.Error) {
        val error = result.error
        viewModel.refreshed.value = false
        viewModel.loading.value = false
        (viewModel.accountDataSource as AccountRepository).logError(error)
        viewModel.messageDispatcher.showError(R.string.error_server_internal)
    }
}
