/*
 * Tests a village owner's tools by mixing screens with direct HTTP calls: the member list and its
 * badges, level changes on a member's profile, the join command, the blacklist and pending
 * applications. Users are Person records that login fills with an auth cookie, uid and name; as,
 * ask and enc send module forms with that cookie. setLevel, level and command wrap the member and
 * forum modules. Levels seen here are 0 for pending, 2 official, 3 star, 4 member, 5 out of the
 * village and 6 blacklisted. Tests ending with remove move their extra users back out so later
 * lists start as before.
 */
package com.zalralia.hairfashion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.MemberInfo;
import com.zalralia.hairfashion.po.MemberProfileInfo;
import com.zalralia.hairfashion.po.MemberProfilePermissionInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VillageOwnerToolsTest extends ForumTestCase {

    /**
     * OWNER_101 runs village 101, which is joined with a fixed command. OWNER_104 runs village
     * 104, whose command is read back with command().
     */
    private static final String OWNER_101 = "13800000001", OWNER_104 = "13800000006";

    /**
     * Counter behind fresh(). It is static and only ever grows, so each call in a run gives a new
     * mobile; for example, the first call turns it into 7201 and yields 13977007201.
     */
    private static int mobiles = 7200;

    /** A user of the stand-in, logged in there by plain HTTP. */
    static class Person {
        /**
         * Filled by login: cookie holds the auth and saltkey values in header form, and uid and
         * name come from the login reply.
         */
        String mobile, cookie, name;
        int uid;
    }

    @Test
    public void ownerPagesTheMembersWithBadgesAndARowOpensTheProfile() throws Exception {
        Person owner = login(OWNER_104);
        List<Person> joined = new ArrayList<>();
        // Twenty new members at level 4, added to those already in village 104, are enough to need
        // a second page of 20 rows.
        for (int i = 0; i < 20; i++) {
            joined.add(apply(104, command(owner)));
            setLevel(owner, 104, joined.get(i), 0, 4);
        }
        Person star = joined.get(0), official = joined.get(1);
        // Star (3) and official (2) get their own badges. joined.get(5) stays a plain member and
        // must show the transparent colour instead of a badge.
        setLevel(owner, 104, star, 4, 3);
        setLevel(owner, 104, official, 4, 2);

        Community village = village(OWNER_104, 104);
        village.membersView.performClick();
        Members members = follow(village, Members.class);
        pages(members.listView, members.adapter, joined);
        assertEquals(R.drawable.ic_village_head, badge(members.listView, "阿杰"));
        assertEquals(R.drawable.ic_village_star, badge(members.listView, star.name));
        assertEquals(R.drawable.ic_village_official, badge(members.listView, official.name));
        assertEquals(R.color.transparent, badge(members.listView, joined.get(5).name));

        click(members.listView, joined.get(7).name);
        MemberProfile profile = follow(members, MemberProfile.class);
        waitForText(profile, joined.get(7).name);
        remove(owner, 104, joined);
    }

    @Test
    public void ownerChangesAMembersLevelOnTheProfileAndPutsThemOut() throws Exception {
        Person owner = login(OWNER_101);
        Person member = apply(101, "芝麻开门");
        // The profile fields are set through the server. Gender 2 must then read back as 女, with
        // the region and signature as given.
        as(member, "module=saveuserinfo&gender=2&resideprovince=" + enc("湖南") + "&sightml=" + enc("短发控"));

        MemberProfile profile = profile(OWNER_101, 101, member);
        assertEquals("女", profile.genderView.getText().toString());
        assertEquals("湖南", profile.regionView.getText().toString());
        assertEquals("短发控", profile.signatureView.getText().toString());
        // The command row belongs to the owner's own profile only, so it must be hidden on a
        // member's profile.
        assertEquals(View.GONE, profile.commandLayout.getVisibility());

        findText(profile.getWindow().getDecorView(), "设为明星").performClick();
        // Checks the server's level first, then waits for the open profile to reload and show the
        // same level in its tag.
        waitUntil("the star level", () -> level(owner, 101, member) == 3);
        waitUntil("the reloaded profile", () -> ((MemberProfileInfo) profile.nameView.getTag()).getLevel() == 3);
        assertEquals(7, shadowOf(profile).getResultCode());

        findText(profile.getWindow().getDecorView(), "踢出本村").performClick();
        waitUntil("the profile to close", profile::isFinishing);
        // Kicking a member sets level 5, the same value a user has when not in the village at all.
        assertEquals(5, level(owner, 101, member));
    }

    @Test
    public void ownerSeesTheCommandOnTheirOwnProfileAndTheNewOneIsTheNextJoinsCommand() throws Exception {
        Person owner = login(OWNER_104);
        String old = command(owner);
        MemberProfile profile = profile(OWNER_104, 104, owner);
        assertEquals("男", profile.genderView.getText().toString());
        assertEquals("江苏", profile.regionView.getText().toString());
        assertEquals("烫发十年", profile.signatureView.getText().toString());
        waitUntil("the avatar", () -> profile.portraitView.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, profile.commandLayout.getVisibility());
        assertEquals(old, profile.commandView.getText().toString());
        // The owner's own profile offers no permission buttons.
        assertEquals(0, ((ViewGroup) profile.findViewById(R.id.layout_permission)).getChildCount());

        profile.findViewById(R.id.tv_change_command).performClick();
        waitUntil("the new command", () -> !profile.commandView.getText().toString().equals(old));
        String renewed = profile.commandView.getText().toString();
        assertEquals(renewed, command(owner));

        // A new user tries both commands. The old one is refused with 口令错误, and the renewed one
        // succeeds and leaves the user pending at 0. They are then moved to 5 so they don't linger
        // in 104's lists.
        Person late = login(fresh());
        assertEquals("口令错误", as(late, "module=join_group&fid=104&passwd=" + enc(old)).getString("msg"));
        assertEquals(0, as(late, "module=join_group&fid=104&passwd=" + enc(renewed)).getInt("ret"));
        assertEquals(0, level(owner, 104, late));
        setLevel(owner, 104, late, 0, 5);
    }

    @Test
    public void ownerPagesTheBlacklistPardonsAMemberAndARowOpensTheProfile() throws Exception {
        Person owner = login(OWNER_104);
        List<Person> blocked = new ArrayList<>();
        // Twenty-one blocked users is one more than a page, so the second page has to load before
        // every one can be found.
        for (int i = 0; i < 21; i++) {
            blocked.add(apply(104, command(owner)));
            setLevel(owner, 104, blocked.get(i), 0, 6);
        }
        Community village = village(OWNER_104, 104);
        assertTrue(village.blacklistView.isShown());
        village.blacklistView.performClick();
        Blacklist blacklist = follow(village, Blacklist.class);
        pages(blacklist.listView, blacklist.adapter, blocked);

        Person pardoned = blocked.get(2);
        click(blacklist.listView, blocked.get(3).name);
        waitForText(follow(blacklist, MemberProfile.class), blocked.get(3).name);

        // Pardoning moves the member from 6 back to 4. The reload must drop their row while
        // another blocked member's row stays.
        memberRow(blacklist.listView, pardoned.name).findViewById(R.id.tv_remove).performClick();
        waitUntil("the pardon", () -> level(owner, 104, pardoned) == 4);
        waitUntil("the refreshed list", () -> position(blacklist.listView, pardoned.name) < 0
                && position(blacklist.listView, blocked.get(3).name) >= 0);
        // Once the screen is destroyed, a notification through the registry must not set its list
        // refreshing.
        destroy(blacklist);
        ObserverRegistry.getInstance().notifyObservers(3);
        assertFalse(blacklist.listView.isRefreshing());
        remove(owner, 104, blocked);
    }

    @Test
    public void ownerReviewsApplicationsFromTheListAndTheApplicantsProfile() throws Exception {
        Person owner = login(OWNER_104);
        List<Person> applicants = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            applicants.add(apply(104, command(owner)));
        }
        Community village = village(OWNER_104, 104);
        // The blacklist screen is opened first and left open, so a later wait can see an applicant
        // blacklisted from the profile arrive in it.
        village.blacklistView.performClick();
        Blacklist blacklist = follow(village, Blacklist.class);
        village.applyListView.performClick();
        CheckPendingList pending = follow(village, CheckPendingList.class);
        pages(pending.listView, pending.adapter, applicants);
        village.membersView.performClick();
        // A members screen is opened and destroyed in between; the later waits show the pending
        // and blacklist screens still refresh after that.
        destroy(follow(village, Members.class));

        Person agreed = applicants.get(0);
        memberRow(pending.listView, agreed.name).findViewById(R.id.tv_agree).performClick();
        waitUntil("the approval", () -> level(owner, 104, agreed) == 4);
        waitUntil("the refreshed list", () -> position(pending.listView, agreed.name) < 0
                && position(pending.listView, applicants.get(1).name) >= 0);

        // Each pair holds a button on the applicant's profile and the level it must leave: agree
        // gives 4, refuse 5 and blacklist 6. Applicants 1 to 3 use them in that order.
        int[][] buttons = {{R.id.btn_agree_apply, 4}, {R.id.btn_refuse_apply, 5}, {R.id.btn_add_blacklist, 6}};
        for (int i = 0; i < buttons.length; i++) {
            Person applicant = applicants.get(i + 1);
            click(pending.listView, applicant.name);
            ProposerProfile proposer = follow(pending, ProposerProfile.class);
            waitForText(proposer, applicant.name + "申请加入村子");
            proposer.findViewById(buttons[i][0]).performClick();
            waitUntil("the profile to close", proposer::isFinishing);
            assertEquals(buttons[i][1], level(owner, 104, applicant));
            // applicants.get(4) stays pending throughout, so its row still showing proves the list
            // reloaded rather than emptied.
            waitUntil("the refreshed list", () -> position(pending.listView, applicant.name) < 0
                    && position(pending.listView, applicants.get(4).name) >= 0);
        }
        // Applicant 3 was blacklisted from the profile, so the blacklist screen left open since
        // the start must now show them.
        waitUntil("the refreshed blacklist", () -> position(blacklist.listView, applicants.get(3).name) >= 0);
        remove(owner, 104, applicants);
    }

    @Test
    public void aMemberWhoIsNotTheOwnerHasNoOwnerTools() throws Exception {
        Person owner = login(OWNER_101);
        Person member = apply(101, "芝麻开门"), other = apply(101, "芝麻开门");
        Community village = village(member.mobile, 101);
        assertTrue(village.membersView.isShown());
        assertEquals(View.GONE, village.blacklistView.getVisibility());
        assertEquals(View.GONE, village.applyListView.getVisibility());

        // Both screens are launched directly, bypassing the hidden entries. A plain member sees an
        // empty blacklist, and refusing an applicant fails with a toast, leaving the level at 4.
        Intent intent = new Intent(village, Blacklist.class).putExtra("fid", 101);
        waitForText(launch(Blacklist.class, intent), "暂无内容");
        intent = new Intent(village, ProposerProfile.class).putExtra("fid", 101).putExtra("uid", other.uid);
        ProposerProfile proposer = launch(ProposerProfile.class, intent);
        waitForText(proposer, other.name);
        proposer.findViewById(R.id.btn_refuse_apply).performClick();
        waitForToast("操作失败, 请重试");
        assertTrue(!proposer.isFinishing());
        assertEquals(4, level(owner, 101, other));
        remove(owner, 101, List.of(member, other));
    }

    @Test
    public void aPermissionTheReplyMarksZeroGivesNoWorkingButton() throws Exception {
        Person owner = login(OWNER_101);
        Person member = apply(101, "芝麻开门");
        MemberProfile profile = profile(OWNER_101, 101, member);
        ViewGroup buttons = (ViewGroup) profile.findViewById(R.id.layout_permission);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            names.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        // The buttons follow the order of the permission reply. 设为普通成员 is the one marked zero, so
        // clicking it must change nothing: no new toast, no loading dialog and the level still 4.
        assertEquals(List.of("设为官方", "设为明星", "设为普通成员", "拉入黑名单", "踢出本村"), names);

        int toasts = ShadowToast.shownToastCount();
        findText(buttons, "设为普通成员").performClick();
        idle(500);
        assertTrue(!profile.loadingDialog.isShown());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(4, level(owner, 101, member));
        remove(owner, 101, List.of(member));
    }

    @Test
    public void eachPermissionKeyGivesTheLevelItNames() throws Exception {
        // One object for each level 0 to 6, each with only its own levelpermN key set to 1, so
        // parse must map key N to level N in order.
        JSONArray reply = new JSONArray();
        for (int level = 0; level <= 6; level++) {
            reply.put(new JSONObject().put("name", "level" + level).put("levelperm" + level, 1));
        }
        List<?> permissions = MemberProfilePermissionInfo.parse(reply);
        for (int level = 0; level <= 6; level++) {
            assertEquals(level, ((MemberProfilePermissionInfo) permissions.get(level)).getLevel());
        }
    }

    @Test
    public void aFailedLevelChangeKeepsTheListAsItWas() throws Exception {
        Person owner = login(OWNER_104);
        Person applicant = apply(104, command(owner)), blocked = apply(104, command(owner));
        setLevel(owner, 104, blocked, 0, 6);
        Community village = village(OWNER_104, 104);
        village.applyListView.performClick();
        CheckPendingList pending = follow(village, CheckPendingList.class);
        waitUntil("the applicant", () -> position(pending.listView, applicant.name) >= 0);
        village.blacklistView.performClick();
        Blacklist blacklist = follow(village, Blacklist.class);
        waitUntil("the blocked member", () -> position(blacklist.listView, blocked.name) >= 0);

        // The applicant quits before the owner agrees, so the server refuses. The pending list
        // must keep its rows and not start a refresh.
        as(applicant, "module=quit_group&fid=104");
        int rows = pending.adapter.getCount();
        memberRow(pending.listView, applicant.name).findViewById(R.id.tv_agree).performClick();
        waitForToast("该用户不是本村成员");
        assertTrue(!pending.listView.isRefreshing());
        assertEquals(rows, pending.adapter.getCount());
        assertTrue(position(pending.listView, applicant.name) >= 0);

        // Moving the member from 6 to 5 behind the screen's back makes the pardon fail. A single
        // new toast marks the refusal, and the list must stay as it was.
        setLevel(owner, 104, blocked, 6, 5);
        rows = blacklist.adapter.getCount();
        int toasts = ShadowToast.shownToastCount();
        memberRow(blacklist.listView, blocked.name).findViewById(R.id.tv_remove).performClick();
        waitUntil("the refusal", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertTrue(!blacklist.listView.isRefreshing());
        assertEquals(rows, blacklist.adapter.getCount());
        assertTrue(position(blacklist.listView, blocked.name) >= 0);
    }

    // ------------------------------------------------------------------ helpers

    /** From the program's start: the splash loads the base config, the user logs in, the village's page opens. */
    private static Community village(String mobile, int fid) {
        // Splash runs first so the base config is in place before logging in. The tag on the
        // members view marks the page's data as loaded.
        splash();
        logIn(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Community.class);
        intent.putExtra("from", EnterVillageFragment.class.getSimpleName());
        intent.putExtra("fid", fid);
        Community village = launch(Community.class, intent);
        waitUntil("the village's page", () -> village.membersView.getTag() != null);
        return village;
    }

    /** The member's profile, opened from its row in the village's member list. */
    private static MemberProfile profile(String mobile, int fid, Person member) {
        Community village = village(mobile, fid);
        village.membersView.performClick();
        Members members = follow(village, Members.class);
        waitUntil("the first page", () -> members.adapter.getCount() > 0);
        // The member may only be on the second page, so the list is scrolled only when the row is
        // missing from the first.
        if (position(members.listView, member.name) < 0) {
            scrollToEnd((ListView) members.listView.getRefreshableView());
            waitUntil("the member's row", () -> position(members.listView, member.name) >= 0);
        }
        click(members.listView, member.name);
        MemberProfile profile = follow(members, MemberProfile.class);
        waitUntil("the profile", () -> profile.nameView.getTag() != null);
        return profile;
    }

    /** The list shows 20 rows a page: the first on opening, the next when scrolled to the end. */
    private static void pages(PullToRefreshListView ptr, BaseAdapter adapter, List<Person> people) {
        // The first page must hold exactly 20 rows. Every person the test added must appear once
        // the second page is in.
        waitUntil("the first page", () -> adapter.getCount() > 0);
        assertEquals(20, adapter.getCount());
        scrollToEnd((ListView) ptr.getRefreshableView());
        waitUntil("the second page", () -> adapter.getCount() > 20);
        for (Person p : people) {
            assertTrue(p.name, position(ptr, p.name) >= 0);
        }
    }

    /** The list position of the member's row, or -1. */
    private static int position(PullToRefreshListView ptr, String name) {
        // Walks the list's own positions, header rows included. Items that are not MemberInfo,
        // such as headers, are skipped, and names must match exactly.
        ListView list = (ListView) ptr.getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MemberInfo && ((MemberInfo) item).getUsername().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static View memberRow(PullToRefreshListView ptr, String name) {
        ListView list = (ListView) ptr.getRefreshableView();
        // row takes a position among the adapter's rows, so the header count is subtracted from
        // the list position; with one header, list position 3 becomes row 2.
        return row(list, position(ptr, name) - list.getHeaderViewsCount());
    }

    private static void click(PullToRefreshListView ptr, String name) {
        tapRow((ListView) ptr.getRefreshableView(), memberRow(ptr, name));
    }

    private static int badge(PullToRefreshListView ptr, String name) {
        ImageView level = (ImageView) memberRow(ptr, name).findViewById(R.id.iv_level);
        return shadowOf(level.getDrawable()).getCreatedFromResId();
    }

    private static String fresh() {
        return "1397700" + (++mobiles);
    }

    /** Logs the mobile in on the stand-in (a first log-in makes the user). */
    private static Person login(String mobile) throws Exception {
        // Two requests in order: the first makes the server issue a code, and the second logs in
        // with the last code issued for that mobile. The cookie is built from the auth and saltkey
        // in the reply.
        ask(null, "plugin.php", "id=smx_mobilelogin:send&mobile=" + mobile);
        JSONObject r = ask(null, "plugin.php", "id=smx_mobilelogin:login&mobile=" + mobile + "&code="
                + server.lastCode(mobile)).getJSONObject("result");
        Person p = new Person();
        p.mobile = mobile;
        p.cookie = "lcRv_2132_auth=" + r.getString("auth") + "; lcRv_2132_saltkey=" + r.getString("saltkey");
        p.uid = r.getInt("uid");
        p.name = r.getString("username");
        return p;
    }

    /** A new user who has joined the village, or applied to it where the owner reviews. */
    private static Person apply(int fid, String command) throws Exception {
        Person p = login(fresh());
        // The reply's ret must be 0. Whether the user is then a member or pending review depends
        // on the village, as the levels in the tests show.
        assertEquals(0, as(p, "module=join_group&fid=" + fid + "&passwd=" + enc(command)).getInt("ret"));
        return p;
    }

    /** The join command of village 104, as its owner sees it. */
    private static String command(Person owner) throws Exception {
        // Reads the forum's password field as the owner sees it. The village is fixed to 104
        // whatever owner is passed.
        return as(owner, "module=forumdisplay&fid=104").getJSONObject("result").getJSONObject("forum").getString("password");
    }

    private static void setLevel(Person owner, int fid, Person member, int from, int to) throws Exception {
        // old_level must be the member's current level and ret must come back 0, so a wrong from
        // value fails the test at once.
        assertEquals(0, as(owner, "module=updatememberinfo&fid=" + fid + "&muid=" + member.uid + "&old_level=" + from
                + "&new_level=" + to).getInt("ret"));
    }

    /** Takes the test's users out of the village again, so that the other tests' rows stay on the first page. */
    private static void remove(Person owner, int fid, List<Person> people) throws Exception {
        for (Person p : people) {
            // Users already at 5 are left alone; anyone else is moved out from whatever level they
            // hold now.
            int level = level(owner, fid, p);
            if (level != 5) {
                setLevel(owner, fid, p, level, 5);
            }
        }
    }

    /** The member's level in the village as the stand-in keeps it, asked as its owner; 5 when not in it. */
    private static int level(Person owner, int fid, Person member) {
        try {
            JSONObject r = as(owner, "module=getmemberinfo&fid=" + fid + "&muid=" + member.uid);
            return r.getJSONObject("result").getJSONObject("memberinfo").getInt("level");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject as(Person p, String form) throws Exception {
        return ask(p.cookie, MOBILE, form);
    }

    private static JSONObject ask(String cookie, String path, String query) throws Exception {
        // The body is decoded as UTF-8 and parsed as one JSON object. The cookie is null for the
        // two login requests.
        return new JSONObject(new String(fetch(server.baseUrl() + path + "?" + query, cookie), StandardCharsets.UTF_8));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
