/*
 * Builds the app's data layer once: a single AppDatabase passed to both the account and the stream
 * repository, which screens then share through ActivityComponent.
 */
package app.ui.bridge;

import android.content.Context;

import com.devcoder.devplayer.repository.AppDatabase;
import com.devcoder.devplayer.repository.StreamRepository;

import d4.AccountRepository;

/**
 * The app's core component: one database and the repositories over it.
 */
public final class CoreComponent extends BaseCoreComponent {
    public final AccountRepository accountRepository;
    public final StreamRepository streamRepository;

    public CoreComponent(Context context) {
        // One instance for both repositories, so they work on the same database.
        AppDatabase database = new AppDatabase(context);
        this.accountRepository = new AccountRepository(context, database);
        this.streamRepository = new StreamRepository(database);
    }
}
