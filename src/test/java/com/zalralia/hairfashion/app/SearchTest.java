/*
 * Tests the shared search screen. It is opened from the header of a list. It refuses an empty
 * keyword and reopens that list, in mode 2, with the keyword. It also keeps and clears its keyword
 * history. The same path is checked for the villages list and for the member, blacklist and
 * pending lists of a village. The rows each list shows are compared with the server's own search
 * reply.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.po.MemberInfo;
import com.zalralia.hairfashion.widget.LoadingCover;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class SearchTest extends GroupTestCase {

    @Test
    public void searchOpensExpertsInSearchModeAndKeepsItsKeywords() {
        Experts experts = allExperts(startApp());

        Search search = openSearch(experts);
        // The history starts empty, and searching with no keyword is refused with a toast.
        waitForText(search, "暂无搜索记录");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        Experts found = search(search, "托尼", Experts.class);
        assertEquals("搜索结果", text(found, R.id.tv_title));
        waitUntil("the matches", () -> found.adapter.getCount() == 1);
        assertEquals("托尼老师工作室", ((ExpertVillageInfo) found.adapter.getItem(0)).getName());

        // The second opening lists the earlier keyword. Tapping it opens Experts with that keyword
        // again, without typing it.
        search = openSearch(experts);
        waitForText(search, "历史记录");
        tapRow((ListView) search.findViewById(R.id.pull_to_refresh_listview).findViewById(android.R.id.list), "托尼");
        Experts again = follow(search, Experts.class);
        assertEquals("托尼", again.getIntent().getStringExtra("keyword"));
        waitUntil("the matches", () -> again.adapter.getCount() == 1);

        search = openSearch(experts);
        waitForText(search, "托尼");
        // The history footer clears the list: the keyword disappears and the next opening is empty
        // again.
        search.findViewById(R.id.search_history_footer).performClick();
        Search cleared = search;
        waitUntil("the cleared history", () -> findText(cleared.getWindow().getDecorView(), "托尼") == null);
        waitForText(openSearch(experts), "暂无搜索记录");
    }

    @Test
    public void searchHeadersOfVillagesAndTheOwnersListsOpenThemInSearchMode() throws Exception {
        Plaza plaza = startApp("13800000001");
        Villages villages = search(openSearch(allVillages(plaza)), "卷发", Villages.class);
        waitUntil("the matches", () -> villages.adapter.getCount() == 1);
        assertEquals("卷发村", ((ExpertVillageInfo) villages.adapter.getItem(0)).getName());

        // The owner's village "剪刀村" is opened from the group list, and its three lists are
        // searched one by one.
        tapRow(villageGroups(plaza), "剪刀村");
        Community page = follow(plaza, Community.class);
        waitUntil("the header", () -> page.titleView.getText().toString().equals("剪刀村"));
        page.membersView.performClick();
        Members members = search(openSearch(follow(page, Members.class)), "小", Members.class);
        assertMatches("member_list", members, members.adapter);
        page.blacklistView.performClick();
        Blacklist blacklist = search(openSearch(follow(page, Blacklist.class)), "阿", Blacklist.class);
        assertMatches("black_list", blacklist, blacklist.adapter);
        page.applyListView.performClick();
        CheckPendingList pending = search(openSearch(follow(page, CheckPendingList.class)), "用户", CheckPendingList.class);
        assertMatches("check_list", pending, pending.adapter);
    }

    static Search openSearch(Activity list) {
        list.findViewById(R.id.search_header).performClick();
        return follow(list, Search.class);
    }

    /**
     * Types the keyword and searches. The list it opens must carry mode 2 and the same keyword,
     * and the search screen must be finishing before the list is returned.
     */
    static <T extends Activity> T search(Search search, String keyword, Class<T> list) {
        ((EditText) search.findViewById(R.id.et_inputbox)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        T found = follow(search, list);
        assertEquals(2, found.getIntent().getIntExtra("mode", 0));
        assertEquals(keyword, found.getIntent().getStringExtra("keyword"));
        waitUntil("the search screen closing", search::isFinishing);
        return found;
    }

    /** The list shows, once loaded, the members the stand-in finds for the same module, village and keyword. */
    static void assertMatches(String module, Activity list, AbstractHolderListAdapter adapter) throws Exception {
        // The keyword is read from the list's own intent and URL-encoded as UTF-8. The village id
        // is fixed at 101, the "剪刀村" opened in the test.
        JSONArray found = new JSONObject(request(MOBILE, "module=" + module + "&fid=101&page=1&searchkey="
                + URLEncoder.encode(list.getIntent().getStringExtra("keyword"), "UTF-8"))).getJSONObject("result").getJSONArray("members");
        LoadingCover cover = (LoadingCover) list.findViewById(R.id.loading_cover);
        TextView hint = (TextView) cover.findViewById(R.id.tv_hint);
        // The list counts as loaded once its cover is hidden or its hint has moved past the
        // loading text.
        waitUntil(module + " loaded", () -> !cover.isShowing() || !hint.getText().toString().equals("卖命加载中..."));
        // Count and usernames must match the reply, index by index.
        assertEquals(found.length(), adapter.getCount());
        for (int i = 0; i < found.length(); i++) {
            assertEquals(found.getJSONObject(i).getString("username"), ((MemberInfo) adapter.getItem(i)).getUsername());
        }
    }
}
