/*
 * Opens the dashboard's tab activity and checks that the Friends and Games tabs fill their
 * adapters from the server and reload on return. It also checks that banner images are loaded and
 * cached, and that the tabs release their data when the dashboard is destroyed. Each tab's list is
 * the first child of its activity's content view.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.daldavel.hub.HubTestBase;
import com.daldavel.hub.R;
import com.daldavel.hub.api.resource.LocalStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Friends and Games tabs show the server's data. */
public class TabsContentTest extends HubTestBase {

    private static AdapterView<?> content(TabController tabs, String tab) {
        Activity activity = tabs.getLocalActivityManager().getActivity(tab);
        return (AdapterView<?>) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The resource id the shown drawable was built from tells the loading placeholder apart from a
     * downloaded image.
     */
    private static int createdFrom(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void friendsTabListsTheMembersFriends() throws Exception {
        hub.DashBoardOpen();
        TabController tabs = launch(TabController.class).get();
        tabs.tabHost.setCurrentTab(1);
        final Adapter friends = content(tabs, "ActivityGroupFriends").getAdapter();
        idle();
        // Nobody is logged in, so the friends list stays empty.
        assertEquals(0, friends.getCount());

        login("alice", "secret");
        // Leaving Friends and returning to it makes the tab load again, now for the logged-in
        // member.
        tabs.tabHost.setCurrentTab(0);
        tabs.tabHost.setCurrentTab(1);
        await(() -> friends.getCount() == 3);
        assertEquals("ben", friends.getItem(0));
        assertEquals("dan", friends.getItem(2));
    }

    @Test
    public void gamesTabShowsBannersAndOpensTheTappedGame() throws Exception {
        hub.DashBoardOpenForMoreGames();
        ActivityController<TabController> controller = launch(TabController.class);
        TabController tabs = controller.get();
        // Opening for more games selects tab index 2.
        assertEquals(2, tabs.tabHost.getCurrentTab());
        AdapterView<?> gallery = content(tabs, "ActivityGroupGames");
        final MoreGamesGalleryAdapter games = (MoreGamesGalleryAdapter) gallery.getAdapter();
        await(() -> games.listData.size() == 3);

        // The view first shows the loading placeholder, then the downloaded banner, which is also
        // written to the image cache.
        final ImageView banner = (ImageView) games.getView(4, null, gallery);
        assertEquals(R.drawable.state_games_smallbanner_onload, createdFrom(banner));
        await(() -> createdFrom(banner) != R.drawable.state_games_smallbanner_onload);
        assertTrue(LocalStorage.getCacheFile(game, LocalStorage.IMAGE_CACHE_DIR, games.getItem(4).imageUrl).exists());
        // Tapping the banner starts a market intent for that game's store page.
        gallery.performItemClick(banner, 4, 4);
        assertEquals("market://details?id=com.example.g2",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        tabs.findViewById(R.id.hubExitBtn).performClick();
        controller.pause().stop().destroy();
        // Destroying the tab activity after exit drops the adapter's list.
        assertNull(games.listData);
    }
}
