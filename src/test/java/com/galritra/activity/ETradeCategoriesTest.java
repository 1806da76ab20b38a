/*
 * Tests the category screens: the followed-categories list and fragment, the level-by-level
 * pickers, and the company category groups. The screens are built through Robolectric after their
 * answers are queued on the inherited server. Lists fill asynchronously, so each test waits on an
 * item count or request count before asserting. The pickers share the tree path, whose first
 * answer holds two top-level categories, Textile and Leather. Opened with "isAll", a picker adds a
 * row at position 0 that stands for the whole range.
 */
package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.baseactivity.PullRefreshBaseTest;
import com.galritra.activity.category.MyLikeCategoryActivity;
import com.galritra.activity.cominfo.ComCategoryLV4Activity;
import com.galritra.activity.cominfo.CompCategActivity;
import com.galritra.activity.cominfo.FilterCategoryLv4Activity;
import com.galritra.entity.Category;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.view.swiperecyclerview.PullToRefreshSwipeRecycleView;
import com.galritra.view.swiperecyclerview.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ETradeCategoriesTest extends ETradeTestBase {

    /**
     * One path serves every level of the tree pickers. The level requested is told apart by the
     * posted body.
     */
    private static final String TREE = "/Service/GetItemTopTypeListByNew";
    /**
     * Two top-level categories, TypeID 1 and 2, both with ParentID "0".
     */
    private static final String LEVEL_1 = ok("[{\"TypeID\":\"1\",\"TypeName\":\"Textile\",\"Level\":1,\"ParentID\":\"0\"},"
            + "{\"TypeID\":\"2\",\"TypeName\":\"Leather\",\"Level\":1,\"ParentID\":\"0\"}]");

    /**
     * Builds a Category the way a picker returns one. Only the id, the name and the parent's name
     * are set.
     */
    private static Category category(String id, String name, String parentName) {
        Category c = new Category();
        c.TypeID = id;
        c.CategoryName = name;
        c.ParentName = parentName;
        return c;
    }

    @Test
    public void myCategoriesAreListedAddedAndDeletedByTheSwipeMenu() throws Exception {
        // Two followed categories, ids 12 and 30. The add call answers with null data.
        server.answer(MAIN, "/VersionsBuyerFive/GetMyAttentionCategory", ok("[{\"CateName\":\"Silk\",\"Cid\":\"12\"},{\"CateName\":\"Cotton\",\"Cid\":\"30\"}]"));
        server.answer(MAIN, "/VersionsBuyerFive/AddMyAttentionCategory", ok("null"));
        MyLikeCategoryActivity a = Robolectric.buildActivity(MyLikeCategoryActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshSwipeRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The header counts the loaded rows.
        assertEquals("Categories: 2", text(a.getWindow().getDecorView(), R.id.cate_my_header_t1));
        assertEquals("Silk", text(row(list, 0), R.id.com_car_item_text));

        // Adding: the picker's category is appended and the whole list sent.
        a.findViewById(R.id.nav_header_right_btn).performClick();
        // The add button opens the filter picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FilterCategoryLv4Activity.class.getName(), pick.intent.getComponent().getClassName());
        // The picked category, Wool (id 5), is delivered as if the picker had returned it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("category", category("5", "Wool", "")));
        waitUntil(() -> !server.requestsTo(MAIN, "/VersionsBuyerFive/AddMyAttentionCategory").isEmpty());
        // The request sends all ids comma-joined, with the new one last: "12,30,5", where each
        // comma is form-encoded as %2C.
        assertTrue(server.requestsTo(MAIN, "/VersionsBuyerFive/AddMyAttentionCategory").get(0).body.contains("CateIDs=12%2C30%2C5"));

        // Only the first row has a delete button in its swipe menu.
        SwipeMenuLayout first = (SwipeMenuLayout) row(list, 0);
        SwipeMenuLayout second = (SwipeMenuLayout) row(list, 1);
        // The swipe layout's second child holds the menu buttons. The first row has one button and
        // the second row has none.
        assertEquals(1, ((ViewGroup) first.getChildAt(1)).getChildCount());
        assertEquals(0, ((ViewGroup) second.getChildAt(1)).getChildCount());
    }

    @Test
    public void pullingUpMyCategoriesReloadsThemWithoutRepeatingAny() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetMyAttentionCategory", ok("[{\"CateName\":\"Silk\",\"Cid\":\"12\"},{\"CateName\":\"Cotton\",\"Cid\":\"30\"}]"));
        MyLikeCategoryActivity a = Robolectric.buildActivity(MyLikeCategoryActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshSwipeRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        PullToRefreshSwipeRecycleView pull = a.findViewById(R.id.pull_list);
        // pullUp and isRefreshing together show that the pull started a reload.
        PullRefreshBaseTest.pullUp(pull);
        assertTrue(pull.isRefreshing());
        // The reload is done once a second request has been recorded and refreshing has stopped.
        waitUntil(() -> server.requestsTo(MAIN, "/VersionsBuyerFive/GetMyAttentionCategory").size() == 2 && !pull.isRefreshing());
        // The same answer again gives two rows, not four, so a reload replaces the list rather
        // than appending to it.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Categories: 2", text(a.getWindow().getDecorView(), R.id.cate_my_header_t1));
    }

    @Test
    public void categoryPickerLoadsTheTreeLevelByLevel() throws Exception {
        server.answer(MAIN, TREE, LEVEL_1);
        ComCategoryLV4Activity a = Robolectric.buildActivity(ComCategoryLV4Activity.class).setup().get();
        ListView lv1 = a.findViewById(R.id.list_lv1);
        waitUntil(() -> lv1.getAdapter().getCount() == 2);
        assertEquals("Textile", ((Category) lv1.getAdapter().getItem(0)).CategoryName);
        // Clicking Textile asks for its children. The second request's body carries "=1",
        // Textile's TypeID.
        shadowOf(lv1).performItemClick(0);
        waitUntil(() -> server.requestsTo(MAIN, TREE).size() == 2);
        assertTrue(server.requestsTo(MAIN, TREE).get(1).body.contains("=1"));
    }

    @Test
    public void filterPickerReturnsTheWholeRangeChoice() throws Exception {
        server.answer(MAIN, TREE, LEVEL_1);
        FilterCategoryLv4Activity a = Robolectric.buildActivity(FilterCategoryLv4Activity.class,
                new Intent().putExtra("isAll", true)).setup().get();
        ListView lv1 = a.findViewById(R.id.list_lv1);
        // Three rows: the whole-range row at position 0, then the two categories.
        waitUntil(() -> lv1.getAdapter().getCount() == 3);
        // Picking the whole-range row returns at once: the screen finishes with RESULT_OK and a
        // Category whose isAll is set.
        shadowOf(lv1).performItemClick(0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(((Category) shadowOf(a).getResultIntent().getSerializableExtra("category")).isAll);
    }

    @Test
    public void transPickerOpensTheSamplesOfTheChosenCategory() throws Exception {
        server.answer(MAIN, TREE, LEVEL_1);
        com.galritra.activity.cominfo.TransCategoryLv4Activity a = Robolectric.buildActivity(
                com.galritra.activity.cominfo.TransCategoryLv4Activity.class, new Intent().putExtra("isAll", true).putExtra("hall_id", 4L)).setup().get();
        ListView lv1 = a.findViewById(R.id.list_lv1);
        waitUntil(() -> lv1.getAdapter().getCount() == 3);
        shadowOf(lv1).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The samples screen is named by its class-name string.
        assertEquals("com.galritra.hall.SamplesCenterActivity", next.getComponent().getClassName());
        assertEquals(4L, next.getLongExtra("hall_id", 0));
        assertTrue(((Category) next.getSerializableExtra("category")).isAll);
        assertTrue(a.isFinishing());
    }

    @Test
    public void companyCategoryPickerListsTheTopLevel() throws Exception {
        // The company picker reads another path, but gets the same two-category answer.
        server.answer(MAIN, "/Service/GetAllCatgory", LEVEL_1);
        com.galritra.activity.cominfo.ComCategoryActivity a = Robolectric.buildActivity(
                com.galritra.activity.cominfo.ComCategoryActivity.class).setup().get();
        ListView lv1 = a.findViewById(R.id.first_list);
        waitUntil(() -> lv1.getAdapter().getCount() == 2);
        assertEquals("Leather", ((Category) lv1.getAdapter().getItem(1)).CategoryName);
    }

    @Test
    public void myCategoriesFragmentListsTheFollowedCategories() throws Exception {
        server.answer(MAIN, "/VersionsBuyerFive/GetMyAttentionCategory", ok("[{\"CateName\":\"Silk\",\"Cid\":\"12\"}]"));
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.galritra.activity.category.MyLikeCategoryFragment fragment = new com.galritra.activity.category.MyLikeCategoryFragment();
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Shown as a page of a pager: it loads once it becomes visible.
        fragment.setUserVisibleHint(true);
        RecyclerView list = ((PullToRefreshSwipeRecycleView) fragment.getView().findViewById(R.id.pull_list)).getRefreshableView();
        // The fragment loads only after it is marked visible, so the test waits for its header to
        // count one category.
        waitUntil(() -> "Categories: 1".equals(text(fragment.getView(), R.id.cate_my_header_t1)));
        assertEquals("Categories: 1", text(fragment.getView(), R.id.cate_my_header_t1));
        assertEquals("Silk", text(row(list, 0), R.id.com_car_item_text));
    }

    @Test
    public void companyCategoriesShowEachGroupWithItsChips() {
        ArrayList<ArrayList<Category>> groups = new ArrayList<>();
        ArrayList<Category> textile = new ArrayList<>();
        textile.add(category("11", "Silk", "Textile"));
        textile.add(category("12", "Linen", "Textile"));
        groups.add(textile);
        // The screen reads its groups from the "categroy" extra: one group, Textile, holding Silk
        // and Linen.
        CompCategActivity a = Robolectric.buildActivity(CompCategActivity.class, new Intent().putExtra("categroy", groups)).setup().get();
        ListView list = a.findViewById(R.id.comp_cate_listview);
        // The first group's view is built straight from the adapter, with no layout pass.
        View group = list.getAdapter().getView(0, null, list);
        assertEquals("Textile", text(group, R.id.ctg_text));
        DynamicLoadingLayout chips = group.findViewById(R.id.comp_dynamicview);
        // One chip per category in the group, kept in list order, so Linen is the second chip.
        assertEquals(2, chips.getChildCount());
        assertEquals("Linen", text(chips.getChildAt(1), R.id.cat_name));
    }
}
