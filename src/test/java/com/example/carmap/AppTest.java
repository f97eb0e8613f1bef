package com.example.carmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.api.ApiClient;
import com.example.carmap.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

// The app as it joins itself: MainActivity under Robolectric, ApiClient pointed at the API stand-in.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server pick a free port, read back through port().
        server = new ApiServer(0);
        // Each test gets its own server and base URL before any screen is launched.
        ApiClient.BASE_URL = "http://localhost:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void launch() {
        // setup() takes the activity through create, start and resume; settle then lets the first
        // screen's calls answer.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    // runs the main looper until every API call under way has answered and its callback has run
    protected void settle() {
        // The dispatcher of the OkHttp client behind Retrofit tells how many calls are still
        // running.
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // Loops because a callback run on the main looper may start further calls; ends once
        // idling leaves none running.
        do {
            answered(dispatcher);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0);
    }

    // waits until the calls under way have answered; their callbacks wait on the main looper
    private static void answered(Dispatcher dispatcher) {
        // At most 1000 polls of 5 ms, about 5 seconds, per wait.
        for (int i = 0; i < 1000 && dispatcher.runningCallsCount() > 0; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of going on with calls unanswered.
                throw new AssertionError(e);
            }
        }
    }

    // from now on every API call gets an error status and no body (the stand-in's 404 for what it doesn't serve)
    protected void serverError() {
        // Same server, but every path now falls under /error/.
        ApiClient.BASE_URL = "http://localhost:" + server.port() + "/error/";
    }

    // a screen whose first API calls are answered, and the calls that their callbacks make get an error status
    protected void openThenServerError(Fragment fragment) {
        // Taken before serverError() so the wait below is on the dispatcher in use when the first
        // calls started.
        Dispatcher first = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        synchronized (server) { // the stand-in answers under this lock: the first calls wait until the error is set
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, fragment).addToBackStack(null).commit();
            // Idling runs the commit and onCreateView, starting the first calls while the lock
            // holds back their answers.
            shadowOf(Looper.getMainLooper()).idle();
            serverError();
        }
        // The first calls answer once the lock is released; settle then runs their callbacks,
        // whose own calls use the error URL.
        answered(first);
        settle();
    }

    // the screen told the user that the call failed and is not left loading
    protected static void toldOfFailure(String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A dialog that is still showing means the screen was left loading.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Reset so the next check sees only toasts shown after this one.
        ShadowToast.reset();
    }

    // a screen opened the way the app's adapters open one, after the static fields it reads are set
    protected void open(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment).addToBackStack(null).commit();
        settle();
    }

    protected void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    protected void search(int searchViewId, String query) {
        ((SearchView) view(searchViewId)).setQuery(query, true);
        settle();
    }

    // what the app stores once the user has logged in with this phone and got this user id
    protected static void loggedIn(String phone, int mac) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the app sees these values at its first read.
        app.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
                .putString("login_status", "login").putString("phone", phone).putString("name", "رضا").commit();
        app.getSharedPreferences("mac_address", Context.MODE_PRIVATE).edit().putInt("mac", mac).commit();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // Searches only the view of the fragment now in frameLayout, not the bottom bar or
        // dialogs.
        return (T) screen().getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        settle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    // the row at `position` of a list on the screen, made and bound as the list would show it
    protected View item(int listId, int position) {
        RecyclerView list = view(listId);
        // Creates and binds a fresh holder, so the row exists whether or not the list has laid it
        // out; view type 0 assumes a single row type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected int count(int listId) {
        return ((RecyclerView) view(listId)).getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
