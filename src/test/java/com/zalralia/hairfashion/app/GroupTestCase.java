package com.zalralia.hairfashion.app;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.zalralia.hairfashion.ForumTestCase;
import com.zalralia.hairfashion.R;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the expert, village, advert and search tests. */
abstract class GroupTestCase extends ForumTestCase {

    static ExpandableListView villageGroups(Plaza plaza) {
        return (ExpandableListView) ((EnterVillageFragment) tab(plaza, 3)).listView.getRefreshableView();
    }

    /** Opens all experts through 更多 on the experts tab. */
    static Experts allExperts(Plaza plaza) {
        waitForText(plaza, "推荐专家");
        ((ExpertFragment) tab(plaza, 1)).itemContainer.getChildAt(0).findViewById(R.id.tv_more).performClick();
        return follow(plaza, Experts.class);
    }

    /** Opens all villages through 更多 of 推荐村子 on the villages tab. */
    static Villages allVillages(Plaza plaza) {
        findText(row(villageGroups(plaza), "推荐村子"), "更多").performClick();
        return follow(plaza, Villages.class);
    }

    /** The join button of the row that shows the given text. */
    static View joinButton(AbsListView list, String text) {
        return row(list, text).findViewById(R.id.tv_find_teacher);
    }

    /** Waits for the loaded page's join button to show the text. */
    static void waitForJoinText(Community page, String text) {
        waitUntil("\"" + text + "\" on tv_join", () -> page.joinView.getTag() != null && page.joinView.getText().toString().equals(text));
    }

    /** Types the village's command into the command dialog and confirms it. */
    static void enterCommand(String command) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_inputbox)).setText(command);
        clickInDialog("确定");
    }
}
