package com.zalralia.hairfashion.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.po.SearchHistoryInfo;
import com.zalralia.hairfashion.po.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class DaoTest extends ForumTestCase {

    @Test
    public void searchHistoryKeepsKeywordsInOrderUntilCleared() {
        SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());
        for (String keyword : new String[] {"短发", "卷发", "染发"}) {
            SearchHistoryInfo info = new SearchHistoryInfo();
            info.setKeyword(keyword);
            dao.saveSearchHistory(info);
        }
        List history = new SearchHistoryDao(RuntimeEnvironment.getApplication()).getSearchHistory();
        assertEquals(3, history.size());
        assertEquals("短发", ((SearchHistoryInfo) history.get(0)).getKeyword());
        assertEquals("染发", ((SearchHistoryInfo) history.get(2)).getKeyword());

        dao.clearSearchHistory();
        assertTrue(dao.getSearchHistory().isEmpty());
    }

    @Test
    public void userIsFoundByItsUidOnly() throws Exception {
        UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
        dao.saveUser(UserInfo.parse(new JSONObject("{\"uid\":7,\"username\":\"alice\"}")));
        assertEquals("alice", dao.getUserByUid(7).getUsername());
        assertNull(dao.getUserByUid(8));
        dao.clearUsers();
        assertNull(dao.getUserByUid(7));
    }
}
