/*
 * Process-wide singleton that holds the signed-in account, drives the login flows and tells
 * registered screens about login, logout and account changes. Each login entry point checks a
 * shared in-progress flag without the lock, checks it again under the class lock, and hands a
 * callback object to AccountRequester. saveAccount writes the account JSON and puid to
 * AccountCache, then fires the pending completion listener and the state listeners. Login state
 * comes from comparing the cached puid with the in-memory or cached account, and it stays memoised
 * in loginVerified until logout. Listeners and pending callbacks are tied to a LifecycleOwner and
 * dropped when it is destroyed, and data from old app versions is migrated once, when the instance
 * is first created.
 */
package com.elnoren.study.account;

import android.app.Application;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.MainThread;
import android.webkit.ValueCallback;

import com.elnoren.core.CoreApplication;
import com.elnoren.network.cookie.CookieHelper;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.account.model.AccountInfo;
import com.elnoren.study.account.model.AccountInfoMerge;
import com.elnoren.study.account.model.Controlinfo;
import com.elnoren.study.account.model.CxFanya;
import com.elnoren.study.account.model.CxOpac;
import com.elnoren.study.account.model.Mirror;
import com.elnoren.study.account.model.UnitConfigInfo;
import com.elnoren.study.account.old.CookieResetInfo;
import com.elnoren.study.account.old.OldAccountStore;
import com.elnoren.util.PreferenceUtil;
import com.elnoren.util.SafeCallable;
import com.elnoren.util.SafeRunnable;
import com.elnoren.util.StringUtil;
import com.elnoren.util.TaskRunner;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AccountManager
{

    /**
     * Volatile so that the double-checked locking in getInstanceWith hands other threads a fully
     * built instance.
     */
    private static volatile AccountManager INSTANCE = null;
    public static final String EMPTY_VALUE_1 = "";
    public static final String EMPTY_VALUE_2 = "";
    public static final String EMPTY_VALUE_3 = "";
    /**
     * Preference file name and key strings that match the literals migrateOldAccountData reads and
     * writes.
     */
    private static final String CLEAR_OLD_DATA_KEY = "clearOldAccountData";
    private static final String CLEAN_FLAG_KEY = "clean5";
    private static final String DELETE_COOKIES_KEY = "deleteCookies";
    /**
     * Same literal as the name set on the guest account in getGuestAccount.
     */
    public static final String GUEST_NAME = "guest";
    /**
     * One listener per owner, notified in insertion order; a later add for the same owner replaces
     * its listener.
     */
    private LinkedHashMap<LifecycleOwner, LifecycleListener> stateListeners;
    /**
     * Actions run by fireDestroyListeners; an entry is removed when its owner is destroyed.
     */
    private LinkedHashMap<LifecycleOwner, AccountAction> destroyListeners;
    protected AccountChecker navigationTarget;
    /**
     * Cookie strings taken from the old store during migration and written back once by
     * flushPendingCookies.
     */
    private List<String> pendingCookieUrls;
    /**
     * Set by migration when old cookies were queued; lets refreshFromServer run once even without
     * a cached account, and that call clears it.
     */
    private boolean needCookieRestore;
    private Application application;
    private LoginNavigator loginNavigator;
    private UrlProvider versionProvider;
    private LoginListenerDispatcher loginHelper;
    private AccountCallbackProxy ticketCallbackProxy;
    private AccountCheckerImpl loginChecker;
    private AccountRequester repository;
    private Account currentAccount;
    private Account guestAccount;
    /**
     * Callbacks for the current login attempt; each is cleared on its owner's destruction only if
     * no newer callback has replaced it, and saveAccount fires and clears pendingDoneCallback.
     */
    private LoginListener pendingLoginCallback;
    private AccountCallback pendingResultCallback;
    private CompletionListener pendingDoneCallback;
    /**
     * Read without the lock first and then rechecked inside synchronized (AccountManager.class),
     * so that two logins cannot start at once.
     */
    private boolean loginInProgress;
    /**
     * Memoised result of isLoggedIn; once true it stays true until logout resets it.
     */
    private boolean loginVerified;

    private AccountManager(Application application, LoginNavigator loginNavigator, UrlProvider versionProvider)
    {
        stateListeners = new LinkedHashMap<>();
        destroyListeners = new LinkedHashMap<>();
        pendingCookieUrls = new ArrayList<>();
        this.application = application;
        this.loginNavigator = loginNavigator;
        this.versionProvider = versionProvider;
        loginHelper = new LoginListenerDispatcher();
        ticketCallbackProxy = new AccountCallbackProxy();
        loginChecker = new AccountCheckerImpl();
        repository = new AccountRequester();
    }

    /**
     * Passes no version provider, so migration takes the version as "1.0", which counts as old.
     */
    public static AccountManager getInstance(Application application, LoginNavigator loginNavigator)
    {
        return getInstanceWith(application, loginNavigator, null);
    }

    /**
     * Only the first call's arguments are used; later calls get the existing instance and their
     * application and navigator are ignored.
     */
    public static AccountManager getInstanceWith(Application application, LoginNavigator loginNavigator, UrlProvider versionProvider)
    {
        if (INSTANCE == null)
        {
            synchronized (AccountManager.class)
            {
                if (INSTANCE == null)
                {
                    AccountManager manager = new AccountManager(application, loginNavigator, versionProvider);
                    // Migration runs once per process, inside the lock and before the instance is
                    // published, so no caller gets the instance before the cleanup flag is set.
                    manager.migrateOldAccountData();
                    INSTANCE = manager;
                }
            }
        }
        return INSTANCE;
    }

    // One-time cleanup of account and cookie data left by old app versions.
    private synchronized void migrateOldAccountData()
    {
        // With no provider the version is "1.0"; isVersionOld sees major 1 < 4 and returns true,
        // so the migration goes on.
        String version = versionProvider != null ? versionProvider.getUrl() : "1.0";
        if (!isVersionOld(version))
        {
            return;
        }
        // The flag is written before any cleanup, so the migration runs at most once per install,
        // even if a later step fails.
        if (PreferenceUtil.getBoolean(application, "clearOldAccountData", "clean5", false))
        {
            return;
        }
        PreferenceUtil.putBoolean(application, "clearOldAccountData", "clean5", true);
        pendingCookieUrls.clear();
        needCookieRestore = false;
        boolean shouldReset = true;
        // With a cached account, more than three SSO cookies keeps that session and skips the file
        // reset; otherwise the cached puid and prefs are cleared. Without a cached account, more
        // than three old-store cookies are queued for flushPendingCookies, and refreshFromServer
        // is allowed to run.
        if (AccountCache.getAccount(application) != null)
        {
            if (CookieHelper.getCookies("https://sso.elnoren.com/").size() > 3)
            {
                shouldReset = false;
            } else
            {
                AccountCache.clearPuid(application);
                AccountCache.clearPrefs(application);
            }
        } else
        {
            List<String> oldCookies = OldAccountStore.getCookies(application);
            if (oldCookies.size() > 3)
            {
                pendingCookieUrls.addAll(oldCookies);
                needCookieRestore = true;
            }
        }
        // The old store is cleared on every path that reaches here.
        OldAccountStore.clear(application);
        // Only the path of a cached account with more than three SSO cookies returns here; every
        // other path deletes the WebView cookie files.
        if (!shouldReset)
        {
            return;
        }
        // Records what happened to the cookie files, so the outcome can be read back from
        // preferences.
        CookieResetInfo resetInfo = new CookieResetInfo();
        try
        {
            // The WebView cookie database and its journal are deleted directly, after recording
            // whether each exists and whether the database is readable and writable.
            File cookiesFile = new File("/data/data/com.elnoren.mobile/app_webview/Cookies");
            boolean cookiesExist = cookiesFile.exists();
            resetInfo.setCookiesExist(cookiesExist);
            resetInfo.setCookiesCanRead(cookiesFile.canRead());
            resetInfo.setCookiesCanWrite(cookiesFile.canWrite());
            File journalFile = new File("/data/data/com.elnoren.mobile/app_webview/Cookies-journal");
            boolean journalExists = journalFile.exists();
            resetInfo.setCookiesJournalExist(journalExists);
            if (cookiesExist)
            {
                resetInfo.setCookiesDeleted(cookiesFile.delete());
            }
            if (journalExists)
            {
                resetInfo.setCookiesJournalDeleted(journalFile.delete());
            }
            // Stores the moment of the reset both as epoch milliseconds and as formatted local
            // time.
            long time = System.currentTimeMillis();
            resetInfo.setTime(time);
            resetInfo.setDate((new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date(time)));
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Written in finally, so a partly filled record is still stored if a file check
            // throws.
            PreferenceUtil.putString(application, "clearOldAccountData", "deleteCookies", (new Gson()).toJson(resetInfo));
        }
    }

    // True for versions below 4.1.
    private boolean isVersionOld(final String version)
    {
        // An empty or null version is not old, so migration is skipped.
        if (StringUtil.isEmpty(version))
        {
            return false;
        }
        return (Boolean)TaskRunner.callOrDefault(Boolean.valueOf(false), new SafeCallable()
        {
            @Override
            public Object call() throws Throwable
            {
                return checkVersion();
            }

            public Boolean checkVersion() throws Throwable
            {
                // Only the major and minor parts are compared: "3.9" gives true, "4.0.5" gives
                // true (4, then 0 < 1), and "4.1" or "10.0" give false. A single-part version such
                // as "5" gives false, and non-numeric parts make parseInt throw inside the
                // callable.
                String split[] = version.split("\\.");
                if (split.length >= 2)
                {
                    if (Integer.parseInt(split[0]) < 4)
                    {
                        return Boolean.valueOf(true);
                    }
                    if (Integer.parseInt(split[0]) == 4 && Integer.parseInt(split[1]) < 1)
                    {
                        return Boolean.valueOf(true);
                    }
                }
                return Boolean.valueOf(false);
            }

        });
    }

    public synchronized void flushPendingCookies()
    {
        // The queue is copied and cleared under the lock before the write, so the queued cookies
        // are written at most once; an empty queue writes nothing.
        List<String> urlsToRestore = new ArrayList<>();
        urlsToRestore.addAll(pendingCookieUrls);
        pendingCookieUrls.clear();
        if (!urlsToRestore.isEmpty())
        {
            CookieHelper.setCookies("https://sso.elnoren.com/", urlsToRestore);
        }
    }

    /**
     * Returns null until getInstance or getInstanceWith has run.
     */
    public static AccountManager peekInstance()
    {
        return INSTANCE;
    }

    /**
     * Clears only the verified flag and the cached puid; the cached account JSON stays until
     * clearStoredAccount runs. With no puid, isLoggedIn has nothing to match and returns false.
     */
    public void logout()
    {
        loginVerified = false;
        AccountCache.clearPuid(application);
    }

    public boolean isLoginInProgress()
    {
        return loginInProgress;
    }

    protected void setLoginInProgress(boolean inProgress)
    {
        loginInProgress = inProgress;
    }

    /**
     * Logged in when the cached puid is non-empty and equals the puid of the in-memory account, or
     * of the cached account if none is loaded. For example, a cached puid of 123 and a current
     * account puid of 123 give true, memoised. A guest account left in memory has an empty puid
     * and never matches.
     */
    public boolean isLoggedIn()
    {
        if (loginVerified)
        {
            return true;
        }
        // loginVerified is false here, so a login in progress reports logged out without reading
        // storage.
        if (isLoginInProgress())
        {
            return loginVerified;
        }
        String storedPuid = AccountCache.getPuid(application);
        if (StringUtil.isNotEmpty(storedPuid))
        {
            if (currentAccount != null)
            {
                if (Objects.equals(currentAccount.getPuid(), storedPuid))
                {
                    loginVerified = true;
                }
            } else
            {
                Account cachedAccount = AccountCache.getAccount(application);
                if (cachedAccount != null && Objects.equals(cachedAccount.getPuid(), storedPuid))
                {
                    loginVerified = true;
                }
            }
        }
        return loginVerified;
    }

    /**
     * All bits of type must be set, and the result is false when logged out. For example,
     * boundaccount 3 with type 1 gives 3 & 1 = 1, so true; boundaccount 2 with type 1 gives 0, so
     * false.
     */
    public boolean hasBoundAccountType(int type)
    {
        return isLoggedIn() && (getCurrentAccount().getBoundaccount() & type) == type;
    }

    /**
     * Same bitmask test, against loginId.
     */
    public boolean hasLoginType(int type)
    {
        return isLoggedIn() && (getCurrentAccount().getLoginId() & type) == type;
    }

    /**
     * Bit 1 corresponds to cx_opac and bit 2 to cx_fanya, the same codes as getTypeCode.
     */
    public boolean isOpacBound()
    {
        return hasBoundAccountType(1);
    }

    public boolean isFanyaBound()
    {
        return hasBoundAccountType(2);
    }

    public boolean isOpacLoggedIn()
    {
        return hasLoginType(1);
    }

    public boolean isFanyaLoggedIn()
    {
        return hasLoginType(2);
    }

    /**
     * Does nothing without a navigator; the URL is built from the current account's fid, which is
     * empty for the guest.
     */
    public void navigateToFid()
    {
        if (loginNavigator != null)
        {
            loginNavigator.openUrlWithTitle(null, LoginUrls.openIdLoginUrl(getCurrentAccount().getFid()));
        }
    }

    public void navigateToDefault()
    {
        if (loginNavigator != null)
        {
            loginNavigator.openUrlWithTitle(null, LoginUrls.bindAccountUrl());
        }
    }

    /**
     * Code 1 opens the fid login page, 2 opens the bind page, and any other code is ignored.
     */
    public void navigateByType(int type)
    {
        if (type == 1)
        {
            navigateToFid();
        } else
        if (type == 2)
        {
            navigateToDefault();
        }
    }

    /**
     * Opens a page only when the type is not yet logged in and its account info carries a
     * non-empty login URL.
     */
    public void openLoginPage(int accountType)
    {
        if (hasLoginType(accountType))
        {
            return;
        }
        String loginUrl = getAccountInfoByType(accountType).getLoginUrl();
        if (!StringUtil.isNotEmpty(loginUrl))
        {
            return;
        } else
        {
            openLoginUrl(loginUrl);
            return;
        }
    }

    /**
     * Runs the callback at once if the type is already logged in; otherwise saveAccount fires it
     * after the next successful save. With no login URL it returns and the callback is never
     * called.
     */
    public void requireLogin(int accountType, LifecycleOwner lifecycleOwner, CompletionListener callback)
    {
        if (hasLoginType(accountType))
        {
            callback.onComplete();
        } else
        {
            String loginUrl = getAccountInfoByType(accountType).getLoginUrl();
            if (!StringUtil.isNotEmpty(loginUrl))
            {
                return;
            }
            openLoginUrlWhenReady(loginUrl, lifecycleOwner, callback);
        }
    }

    /**
     * True only when all six mirror domains are non-empty; a missing unit config or mirror gives
     * false.
     */
    public boolean isUnitMirrorConfigured()
    {
        Account account = getCurrentAccount();
        UnitConfigInfo configInfo = account.getUnitConfigInfo();
        if (configInfo != null)
        {
            Mirror mirror = configInfo.getMirror();
            if (configInfo.getMirror() != null)
            {
                return StringUtil.areNotEmpty(mirror.getStatisticalWebDomain(), mirror.getPassport2Domain(), mirror.getCourseDomain(), mirror.getFanyaAppDomain(), mirror.getStudyStatisticalDomain(), mirror.getMoocDomain());
            }
        }
        return false;
    }

    /**
     * When logged in, the account is loaded lazily from the cache; when logged out, it is replaced
     * by the guest, so the in-memory account follows isLoggedIn.
     */
    public Account getCurrentAccount()
    {
        if (isLoggedIn())
        {
            if (currentAccount == null)
            {
                currentAccount = AccountCache.getAccount(application);
            }
        } else
        {
            currentAccount = getGuestAccount();
        }
        return currentAccount;
    }

    /**
     * Nulling first forces a reload from the cache; a guest left in memory would otherwise be
     * kept, because getCurrentAccount only loads when the field is null.
     */
    private void refreshCurrentAccount()
    {
        currentAccount = null;
        currentAccount = getCurrentAccount();
    }

    /**
     * Reads the cache directly, bypassing the login check and the memoised account; the result may
     * be null.
     */
    public Account getStoredAccount()
    {
        return AccountCache.getAccount(application);
    }

    /**
     * Built once and reused, with empty ids and the name "guest".
     */
    private Account getGuestAccount()
    {
        if (guestAccount == null)
        {
            guestAccount = new Account();
            guestAccount.setUid("");
            guestAccount.setPuid("");
            guestAccount.setFid("");
            guestAccount.setName("guest");
        }
        return guestAccount;
    }

    /**
     * maintype 1 gives the email and 2 gives the phone; any other type, or being logged out, gives
     * "".
     */
    public String getAccountIdentifier()
    {
        if (isLoggedIn())
        {
            Account account = getCurrentAccount();
            if (account.getMaintype() == 1)
            {
                return account.getEmail();
            }
            if (account.getMaintype() == 2)
            {
                return account.getPhone();
            }
        }
        return "";
    }

    // Name and unit are filled in.
    public boolean isInfoComplete()
    {
        return StringUtil.areNotEmpty(getCurrentAccount().getName(), getCurrentAccount().getFid());
    }

    public boolean isPhoneBound()
    {
        return StringUtil.isNotEmpty(getCurrentAccount().getPhone());
    }

    /**
     * 1 maps to cx_opac and 2 to cx_fanya; any other code maps to "", which yields the JSON of the
     * whole account.
     */
    public AccountInfoMerge getAccountInfoByType(int accountType)
    {
        if (accountType == 1)
        {
            return buildAccountInfo("cx_opac");
        }
        if (accountType == 2)
        {
            return buildAccountInfo("cx_fanya");
        } else
        {
            return buildAccountInfo("");
        }
    }

    /**
     * Logged out returns the info as created. An empty name fills in only the whole-account JSON.
     * cx_opac and cx_fanya copy the id, the URLs, the tip texts and that section's JSON when the
     * section exists. Any other name returns the info unfilled.
     */
    public AccountInfoMerge buildAccountInfo(String typeName)
    {
        AccountInfoMerge info = new AccountInfoMerge();
        if (!isLoggedIn())
        {
            return info;
        }
        if (StringUtil.isEmpty(typeName))
        {
            info.setJsonString((new Gson()).toJson(getCurrentAccount()));
        } else
        if (Objects.equals(typeName, "cx_opac"))
        {
            AccountInfo accountInfo = getCurrentAccount().getAccountInfo();
            if (accountInfo != null)
            {
                CxOpac cx_opac = accountInfo.getCx_opac();
                if (cx_opac != null)
                {
                    info.setId(cx_opac.getLoginId());
                    info.setBoundUrl(cx_opac.getBoundUrl());
                    info.setLoginUrl(cx_opac.getLoginUrl());
                    info.setTipTitle(cx_opac.getTiptitle());
                    info.setTipUname(cx_opac.getTipuname());
                    info.setTipPwd(cx_opac.getTippwd());
                    info.setJsonString((new Gson()).toJson(cx_opac));
                }
            }
        } else
        if (Objects.equals(typeName, "cx_fanya"))
        {
            AccountInfo accountInfo = getCurrentAccount().getAccountInfo();
            if (accountInfo != null)
            {
                CxFanya cx_fanya = accountInfo.getCx_fanya();
                if (cx_fanya != null)
                {
                    info.setId(cx_fanya.getLoginId());
                    info.setBoundUrl(cx_fanya.getBoundUrl());
                    info.setLoginUrl(cx_fanya.getLoginUrl());
                    info.setTipTitle(cx_fanya.getTiptitle());
                    info.setTipUname(cx_fanya.getTipuname());
                    info.setTipPwd(cx_fanya.getTippwd());
                    info.setJsonString((new Gson()).toJson(cx_fanya));
                }
            }
        }
        return info;
    }

    /**
     * Inverse of getTypeName; unknown names give 0.
     */
    public int getTypeCode(String typeName)
    {
        if (Objects.equals(typeName, "cx_opac"))
        {
            return 1;
        }
        if (Objects.equals(typeName, "cx_fanya"))
        {
            return 2;
        } else
        {
            return 0;
        }
    }

    /**
     * Inverse of getTypeCode; unknown codes give "".
     */
    public String getTypeName(int code)
    {
        if (code == 1)
        {
            return "cx_opac";
        }
        if (code == 2)
        {
            return "cx_fanya";
        }
        return "";
    }

    /**
     * A null or destroyed owner, or a null listener, is ignored. The lifecycle observer is added
     * only on the owner's first registration, and a re-add replaces the listener while keeping the
     * owner's original place in iteration order.
     */
    @MainThread
    public void addStateListener(LifecycleOwner lifecycleOwner, final LifecycleListener listener)
    {
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED || listener == null)
        {
            return;
        }
        if (!stateListeners.containsKey(lifecycleOwner))
        {
            lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
            {
                @Override
                public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
                {
                    if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
                    {
                        removeStateListener(owner);
                        owner.getLifecycle().removeObserver(this);
                    }
                }

            });
        }
        stateListeners.put(lifecycleOwner, listener);
    }

    @MainThread
    public void removeStateListener(LifecycleOwner lifecycleOwner)
    {
        stateListeners.remove(lifecycleOwner);
    }

    /**
     * Calls onLoggedIn on each listener; saveAccount calls it after storing the account and firing
     * the done callback.
     */
    @MainThread
    void notifyCreated()
    {
        for (Iterator iterator = stateListeners.values().iterator(); iterator.hasNext();)
        {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            if (listener != null)
            {
                listener.onLoggedIn();
            }
        }

    }

    /**
     * Calls onLoggingOut; this is the first step of runAllLogoutTasks, before any state is
     * cleared.
     */
    @MainThread
    void notifyStarted()
    {
        for (Iterator iterator = stateListeners.values().iterator(); iterator.hasNext();)
        {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            if (listener != null)
            {
                listener.onLoggingOut();
            }
        }

    }

    /**
     * Calls onLoggedOut; runAllLogoutTasks calls it after the login state and cookies are cleared.
     */
    @MainThread
    void notifyDestroyed()
    {
        for (Iterator iterator = stateListeners.values().iterator(); iterator.hasNext();)
        {
            LifecycleListener listener = (LifecycleListener)iterator.next();
            if (listener != null)
            {
                listener.onLoggedOut();
            }
        }

    }

    /**
     * Uses login mode 1.
     */
    @MainThread
    public void loginByUsername(LifecycleOwner lifecycleOwner, String email, String password, LoginListener callback)
    {
        startLogin(lifecycleOwner, email, password, 1, callback);
    }

    /**
     * Uses login mode 2.
     */
    @MainThread
    public void loginByPhone(LifecycleOwner lifecycleOwner, String phone, String verificationCode, LoginListener callback)
    {
        startLogin(lifecycleOwner, phone, verificationCode, 2, callback);
    }

    /**
     * Returns silently, without calling back, for a null or destroyed owner or while a login is in
     * progress.
     */
    private void startLogin(LifecycleOwner lifecycleOwner, String username, String password, int mode, final LoginListener callback)
    {
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED || isLoginInProgress())
        {
            return;
        }
        // Clearing the done callback keeps an earlier awaitLogin listener from being fired by this
        // login.
        pendingLoginCallback = callback;
        pendingDoneCallback = null;
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
        {
            @Override
            public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
            {
                if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
                {
                    // Cleared only if it is still this call's callback, so a newer login's
                    // callback survives the older screen's destruction.
                    if (pendingLoginCallback == callback)
                    {
                        pendingLoginCallback = null;
                    }
                    owner.getLifecycle().removeObserver(this);
                }
            }

        });
        // Quick unlocked check, then a recheck under the class lock, so that only one thread sets
        // the flag and sends the request.
        if (isLoginInProgress())
        {
            return;
        }
        synchronized (AccountManager.class)
        {
            if (isLoginInProgress())
            {
                return;
            }
            loginHelper.onLoginStarted();
            setLoginInProgress(true);
            // All existing cookies are dropped before the new login request is sent.
            CookieHelper.removeAllCookies((ValueCallback) null);
            repository.loginByCode(username, password, mode, new PassportLoginCallback(application, loginHelper, username));
        }
    }

    /**
     * Unlike the other login paths, this one has no in-progress check, takes no lock and keeps the
     * cookies; the result goes through ticketCallbackProxy.
     */
    public void loginWithTicket(LifecycleOwner lifecycleOwner, String ticket, final AccountCallback callback)
    {
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED)
        {
            return;
        }
        pendingResultCallback = callback;
        pendingDoneCallback = null;
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
        {

            @Override
            public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
            {
                if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
                {
                    if (pendingResultCallback == callback)
                    {
                        pendingResultCallback = null;
                    }
                    owner.getLifecycle().removeObserver(this);
                }
            }

        });
        ticketCallbackProxy.onStart();
        repository.loginWithTicket(ticket, new TicketLoginCallback(application, ticketCallbackProxy));
    }

    /**
     * Same guards, lifecycle handling and locking as startLogin, but it sends the parameter map
     * through loginFanya, and PassportLoginCallback gets no username.
     */
    public void loginWithParams(LifecycleOwner lifecycleOwner, Map<String, String> params, final LoginListener callback)
    {
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED || isLoginInProgress())
        {
            return;
        }
        pendingLoginCallback = callback;
        pendingDoneCallback = null;
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
        {

            @Override
            public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
            {
                if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
                {
                    if (pendingLoginCallback == callback)
                    {
                        pendingLoginCallback = null;
                    }
                    owner.getLifecycle().removeObserver(this);
                }
            }

        });
        if (isLoginInProgress())
        {
            return;
        }
        synchronized (AccountManager.class)
        {
            if (isLoginInProgress())
            {
                return;
            }
            loginHelper.onLoginStarted();
            setLoginInProgress(true);
            CookieHelper.removeAllCookies((ValueCallback) null);
            repository.loginFanya(params, new PassportLoginCallback(application, loginHelper));
        }
    }

    /**
     * Opens the login screen only when logged out and a navigator is set; it clears the done
     * callback so that no earlier waiter fires.
     */
    @MainThread
    public void onLoginRequired()
    {
        if (isLoggedIn())
        {
            return;
        }
        if (loginNavigator != null)
        {
            pendingDoneCallback = null;
            loginNavigator.openLoginScreen();
        }
    }

    /**
     * The listener runs at once if already logged in. Otherwise it replaces any earlier
     * pendingDoneCallback, is fired by saveAccount, and is dropped if its owner is destroyed
     * first.
     */
    @MainThread
    public void awaitLogin(LifecycleOwner lifecycleOwner, final CompletionListener listener)
    {
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED)
        {
            return;
        }
        if (isLoggedIn())
        {
            pendingDoneCallback = null;
            listener.onComplete();
            return;
        } else
        {
            pendingDoneCallback = listener;
            lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
            {

                @Override
                public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
                {
                    if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
                    {
                        if (pendingDoneCallback == listener)
                        {
                            pendingDoneCallback = null;
                        }
                        owner.getLifecycle().removeObserver(this);
                    }
                }

            });
            loginNavigator.openLoginScreen();
            return;
        }
    }

    /**
     * Returns at once unless there is a cached account or migration queued cookies; the first call
     * that gets past that check uses up needCookieRestore.
     */
    public void refreshFromServer()
    {
        if (AccountCache.getAccount(application) == null && !needCookieRestore)
        {
            return;
        }
        needCookieRestore = false;
        // For an old version with three or fewer SSO cookies, it opens the account page instead of
        // starting a session login.
        if (versionProvider != null && isVersionOld(versionProvider.getUrl()) && CookieHelper.getCookies("https://sso.elnoren.com/").size() <= 3)
        {
            loginNavigator.openAccountPage();
            return;
        }
        loginChecker.isLoginRequired();
        if (isLoginInProgress())
        {
            return;
        }
        synchronized (AccountManager.class)
        {
            if (isLoginInProgress())
            {
                return;
            }
            setLoginInProgress(true);
            // Same double-checked guard as the login methods; the result goes to
            // AccountLoginCallback with loginChecker.
            repository.loginWithSession(new AccountLoginCallback(application, loginChecker));
        }
    }

    /**
     * An empty URL is ignored; clearing the done callback stops this page from completing an
     * earlier wait.
     */
    public void openLoginUrl(String loginUrl)
    {
        if (StringUtil.isNotEmpty(loginUrl))
        {
            pendingDoneCallback = null;
            loginNavigator.openLink(loginUrl);
        }
    }

    /**
     * Stores the callback for saveAccount and then opens the link. A null or destroyed owner, or
     * an empty URL, does nothing, and the callback never runs.
     */
    public void openLoginUrlWhenReady(String loginUrl, LifecycleOwner lifecycleOwner, final CompletionListener callback)
    {
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() != android.arch.lifecycle.Lifecycle.State.DESTROYED && !StringUtil.isEmpty(loginUrl))
        {
            pendingDoneCallback = callback;
            lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
            {

                @Override
                public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
                {
                    if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
                    {
                        if (pendingDoneCallback == callback)
                        {
                            pendingDoneCallback = null;
                        }
                        owner.getLifecycle().removeObserver(this);
                    }
                }

            });
            loginNavigator.openLink(loginUrl);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Same guard as refreshFromServer, but the redirect URL is sent through loginWithBindTicket.
     */
    public void loginWithRedirect(String redirectUrl)
    {
        loginChecker.isLoginRequired();
        if (isLoginInProgress())
        {
            return;
        }
        synchronized (AccountManager.class)
        {
            if (isLoginInProgress())
            {
                return;
            }
            setLoginInProgress(true);
            repository.loginWithBindTicket(redirectUrl, new AccountLoginCallback(application, loginChecker));
        }
    }

    /**
     * A null owner or action, or a destroyed owner, is ignored. Each call adds another observer,
     * and a second action for the same owner replaces the first.
     */
    public void addDestroyListener(LifecycleOwner lifecycleOwner, AccountAction action)
    {
        if (lifecycleOwner == null || action == null || lifecycleOwner.getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED)
        {
            return;
        }
        destroyListeners.put(lifecycleOwner, action);
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
        {

            @Override
            public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
            {
                if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
                {
                    destroyListeners.remove(owner);
                    owner.getLifecycle().removeObserver(this);
                }
            }

        });
    }

    /**
     * Runs each action in insertion order and then clears the map, so each registered action runs
     * at most once.
     */
    public void fireDestroyListeners()
    {
        Iterator iterator = destroyListeners.values().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            AccountAction action = (AccountAction)iterator.next();
            if (action != null)
            {
                action.execute();
            }
        } while (true);
        destroyListeners.clear();
    }

    /**
     * Second login step: the passport result URL goes to loginByTicket, and SsoLoginCallback
     * reports through loginHelper.
     */
    protected void handlePassportResult(PassportResult passportResult)
    {
        repository.loginByTicket(passportResult.getUrl(), new SsoLoginCallback(application, loginHelper));
    }

    /**
     * Fills missing sub-objects with empty instances before serialising, so the stored JSON and
     * later getters find them present.
     */
    protected void saveAccount(Account account)
    {
        if (account.getUnitConfigInfo() == null)
        {
            account.setUnitConfigInfo(new UnitConfigInfo());
        }
        if (account.getAccountInfo() == null)
        {
            account.setAccountInfo(new AccountInfo());
        }
        if (account.getAccountInfo().getCx_fanya() == null)
        {
            account.getAccountInfo().setCx_fanya(new CxFanya());
        }
        if (account.getControlinfo() == null)
        {
            account.setControlinfo(new Controlinfo());
        }
        // The JSON and the puid are saved before the refresh, because refreshCurrentAccount goes
        // through isLoggedIn, which compares the cached puid with the cached account.
        String payload = (new Gson()).toJson(account);
        AccountCache.saveJson(application, payload);
        AccountCache.savePuid(application, account.getPuid());
        refreshCurrentAccount();
        // The done callback fires once and is cleared, then the state listeners get onLoggedIn.
        if (pendingDoneCallback != null)
        {
            pendingDoneCallback.onComplete();
        }
        pendingDoneCallback = null;
        notifyCreated();
    }

    /**
     * Clears the cached account prefs; logout clears the puid separately.
     */
    public void clearStoredAccount()
    {
        AccountCache.clearPrefs(application);
    }

    /**
     * Three steps, each in its own runSafely call and in this order: listeners get onLoggingOut,
     * then the verified flag, puid, prefs and cookies are cleared, then listeners get onLoggedOut.
     */
    public void runAllLogoutTasks()
    {
        TaskRunner.runSafely(new SafeRunnable()
        {

            @Override
            public void tryit()
            {
                notifyStarted();
            }

        });
        TaskRunner.runSafely(new SafeRunnable()
        {

            @Override
            public void tryit()
            {
                logout();
                clearStoredAccount();
                CookieHelper.removeAllCookies((ValueCallback) null);
            }

        });
        TaskRunner.runSafely(new SafeRunnable()
        {

            @Override
            public void tryit()
            {
                notifyDestroyed();
                // The application clears the user's caches and files (CoreApplication.onLogout).
                if (application instanceof CoreApplication)
                {
                    ((CoreApplication) application).onLogout();
                }
            }

        });
    }

    /**
     * The filter sees the current account, which is the guest when logged out. Only when it
     * returns true and a user is logged in is the account re-saved, then each listener gets
     * onAccountUpdated. A null filter does nothing.
     */
    public void updateAccountIfMatches(final AccountFilter filter)
    {
        TaskRunner.runSafely(new SafeRunnable()
        {

            @Override
            public void tryit()
            {
                if (filter == null || !filter.matches(getCurrentAccount()))
                {
                    return;
                }
                if (isLoggedIn())
                {
                    String json = (new Gson()).toJson(getCurrentAccount());
                    AccountCache.saveJson(application, json);
                    // Iterates a copy, so listeners can register or unregister inside
                    // onAccountUpdated.
                    for (LifecycleListener listener : new ArrayList<>(stateListeners.values()))
                    {
                        listener.onAccountUpdated();
                    }
                }
            }

        });
    }

    protected LoginNavigator getLoginNavigator()
    {
        return loginNavigator;
    }

    protected LoginListener getLoginCallback()
    {
        return pendingLoginCallback;
    }

    /**
     * Clears the login and done callbacks; pendingResultCallback is left as it is.
     */
    protected void clearCallbacks()
    {
        pendingLoginCallback = null;
        pendingDoneCallback = null;
    }

    public AccountCallback getPendingResultCallback()
    {
        return pendingResultCallback;
    }

    public AccountChecker getNavigator()
    {
        return navigationTarget;
    }

    /**
     * A null or destroyed owner is ignored. On destroy, the target is cleared only if no other
     * target has been set since.
     */
    public void setNavigator(LifecycleOwner lifecycleOwner, final AccountChecker target)
    {
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == android.arch.lifecycle.Lifecycle.State.DESTROYED)
        {
            return;
        }
        navigationTarget = target;
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver()
        {

            @Override
            public void onStateChanged(LifecycleOwner owner, android.arch.lifecycle.Lifecycle.Event event)
            {
                if (event == android.arch.lifecycle.Lifecycle.Event.ON_DESTROY && navigationTarget == target)
                {
                    navigationTarget = null;
                    owner.getLifecycle().removeObserver(this);
                }
            }

        });
    }

}
