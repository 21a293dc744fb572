package unnamed;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ClientOptions {
    public final Map<Api<?>, ClientOptions.OptionsEntry> optionsMap;
    public final Set<Scope> scopes;
    public Integer sessionId;
    public final Account account;
    public final Set<Scope> allScopes;
    public final SignInCallbacks callbacks;
    public final String realClientPackageName;
    public final String realClientLibraryVersion;

    public ClientOptions(Account account, Set<Scope> scopes, Map<Api<?>, ClientOptions.OptionsEntry> optionsMap, int flags, View view, String realClientPackageName, String realClientLibraryVersion, SignInCallbacks callbacks) {
        this.account = account;
        this.scopes = (Set)(scopes == null?Collections.emptySet():Collections.unmodifiableSet(scopes));
        this.optionsMap = optionsMap == null?Collections.emptyMap():optionsMap;
        this.realClientPackageName = realClientPackageName;
        this.realClientLibraryVersion = realClientLibraryVersion;
        this.callbacks = callbacks;
        HashSet otherScopes = new HashSet(this.scopes);

        for (ClientOptions.OptionsEntry entry : this.optionsMap.values()) {
            otherScopes.addAll(entry.scopes);
        }

        this.allScopes = Collections.unmodifiableSet(otherScopes);
    }

    public Account getAccount() {
        return this.account;
    }

    public SignInCallbacks getSignInCallbacks() {
        return this.callbacks;
    }

    public Integer getSessionId() {
        return this.sessionId;
    }

    public static final class OptionsEntry {
        public Set<Scope> scopes;
    }
}
