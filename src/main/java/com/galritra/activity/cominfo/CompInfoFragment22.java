/*
 * Shows a supplier's introduction: website, quality assurance, description, yearly capacity and
 * main market lists, a grid of work images and an optional video link. Loading follows the
 * fragment's own rule: initView fetches if a user id is already set, and setUserId fetches if
 * initData has run. GetDataTask calls GetSupplierIntroduce off the main thread, parses the
 * response into a ComDetail, and hands it to fillData on the main thread. A drag down at the top
 * of the scroll view asks CompInfoActivity for page 1.
 */
package com.galritra.activity.cominfo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.web.CompanyShareWeb;
import com.galritra.adapter.DragGridShowViewAdapter;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.OstateEntity;
import com.galritra.entity.compInfo.ComDetail;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import java.util.Arrays;

public class CompInfoFragment22 extends GalritraBaseFragment {

    /**
     * Set by initData; setUserId uses a non-null value as its cue to start loading and to look up
     * views in layoutView.
     */
    private Activity context;
    private String userId;
    private ScrollView scrollView;

    @Override
    protected void initData() {
        context = getActivity();
    }

    @Override
    protected int mainLayout() {
        return R.layout.company_info_fragment2_2;
    }

    @Override
    protected void initView(View v) {
        // Without an id, loading waits for setUserId.
        if(userId != null){
            new GetDataTask(userId).execute();
            scrollView = (ScrollView) v.findViewById(R.id.com_info_scrow);
            scrollView.setOnTouchListener(new TouchListenerImpl());
        }
    }

    /**
     * Invoked by the touch listener; hosts other than CompInfoActivity are ignored.
     */
    private void showNextPage(){
        if(context instanceof CompInfoActivity){
            ((CompInfoActivity)context).toPage(1);
        }
    }

    /**
     * Every call made after initData starts a fresh fetch and attaches a fresh touch listener.
     */
    public void setUserId(String userId){
        this.userId = userId;
        if(context != null){
            new GetDataTask(userId).execute();
            scrollView = (ScrollView) layoutView.findViewById(R.id.com_info_scrow);
            scrollView.setOnTouchListener(new TouchListenerImpl());
        }
    }

    private class GetDataTask extends AsyncTask<Object,Object, String> {
        private String userID;

        public GetDataTask(String userID){
            this.userID = userID;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {
            try{
                // Exceptions are printed and produce null, so the page simply stays unfilled.
                String result = GalriTraCommon.getGalriTraInfo().GetSupplierIntroduce(userID);
                if(result !=null) return result;
            }catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty response leaves the page as it is, without a message.
            if(StringHelper.isNullOrEmpty(result)) return;
            OstateEntity ostateEntity = OstateEntity.getOstateEntity(result,new ComDetail());
            // A response without a parsed object shows the server message when present.
            if(ostateEntity.obj == null){
                if(!StringHelper.isNullOrEmpty(ostateEntity.message)) CompInfoFragment22.this.showToast(ostateEntity.message);
                return;
            }
            // The fragment may have left its activity before the task ends; fillData then would
            // reach views and resources it should not.
            if(CompInfoFragment22.this.getActivity() == null) return;
            CompInfoFragment22.this.fillData((ComDetail)ostateEntity.obj);
        }
    }

    private void fillData(final ComDetail detail){
        TextView websiteText = (TextView) layoutView.findViewById(R.id.com_info_2_2_t1);
        TextView qualityAssuranceText = (TextView) layoutView.findViewById(R.id.com_info_2_2_t2);
        TextView emptyYearCapacityText = (TextView) layoutView.findViewById(R.id.com_info_2_2_t3);
        TextView emptyMainMarketText = (TextView) layoutView.findViewById(R.id.com_info_2_2_t4);
        TextView descText = (TextView) layoutView.findViewById(R.id.com_info_2_2_t5);
        // Missing values, including the literal text null, show the no_text placeholder.
        setTextNoNull(websiteText,detail.getWebsite());
        setTextNoNull(qualityAssuranceText,detail.getQualityAssurance());
        setTextNoNull(descText,detail.getDesc());
        if(detail.getYearCapacityList() != null){
            // emptyYearCapacityText is visible only when the list is present and empty; a null list leaves its
            // visibility unchanged.
            emptyYearCapacityText.setVisibility(detail.getYearCapacityList().size() > 0 ? View.GONE : View.VISIBLE);
        }
        if(detail.getMainMarketList() != null){
            // Same rule for emptyMainMarketText as for emptyYearCapacityText, based on the main market list.
            emptyMainMarketText.setVisibility(detail.getMainMarketList().size() > 0 ? View.GONE : View.VISIBLE);
        }

        ListView yearCapacityListView = (ListView) layoutView.findViewById(R.id.com_info_2_2_l1);
        ListView mainMarketListView = (ListView) layoutView.findViewById(R.id.com_info_2_2_l2);

        // The raw adapter hands each item to convert as an Object, so convert casts it to the
        // entity type.
        yearCapacityListView.setAdapter(new VelocityQuickAdapter(
                context,R.layout.com_2_2_year_item,detail.getYearCapacityList()) {
            @Override
            public void convert(VelocityBaseAdapter.ViewHolder holder, Object o, int position) {
                ComDetail.YearCapacityListEntity item = (ComDetail.YearCapacityListEntity) o;
                TextView item_t1 = (TextView) holder.findViewById(R.id.item_t1);
                TextView item_t2 = (TextView) holder.findViewById(R.id.item_t2);
                // The year is concatenated with an empty string to turn it into text.
                item_t1.setText(item.getYear() + "");
                // Empty content leaves item_t2 untouched, keeping whatever text it already has.
                if(!StringHelper.isNullOrEmpty(item.getContent())){
                    item_t2.setText(item.getContent());
                }
            }
        });

        mainMarketListView.setAdapter(new VelocityQuickAdapter(
                context,R.layout.com_2_2_market_item,detail.getMainMarketList()) {
            @Override
            public void convert(VelocityBaseAdapter.ViewHolder holder, Object o, int position) {
                ComDetail.MainMarketListEntity item = (ComDetail.MainMarketListEntity) o;
                TextView item_t1 = (TextView) holder.findViewById(R.id.item_t1);
                TextView item_t2 = (TextView) holder.findViewById(R.id.item_t2);
                item_t1.setText(item.getMarketName());
                // The market rows show only the name, so the second column is cleared.
                item_t2.setText("");
            }
        });

        // The empty array is the default, so a missing workimg gives an empty grid. "a.jpg,b.jpg"
        // yields two images, and "a.jpg," yields one because split drops trailing empty strings.
        String[] p = new String[0];
        String qwas = detail.getWorkimg();
        if(qwas != null && qwas.length() > 0) p = qwas.split(",");
        final GridView gridView = (GridView)layoutView.findViewById(R.id.com_info_2_2_grid);
        gridView.setAdapter(new DragGridShowViewAdapter(context, Arrays.asList(p)));

        // The video section appears only when a video URL exists.
        if(StringHelper.isNullOrEmpty(detail.getVideo())) {
            layoutView.findViewById(R.id.video_layout).setVisibility(View.GONE);
        } else {
            layoutView.findViewById(R.id.video_layout).setVisibility(View.VISIBLE);
            layoutView.findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,
                            CompanyShareWeb.class);
                    // The web page gets the video URL, empty comname and imageface, and the user
                    // id current when the button is tapped.
                    intent.putExtra("url", detail.getVideo());
                    intent.putExtra("comname", "");
                    intent.putExtra("userid", userId);
                    intent.putExtra("imageface", "");
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Shows no_text and returns false for null, empty or the literal text null; other text is
     * shown as it is.
     */
    public boolean setTextNoNull(TextView t,String text){
        if(TextUtils.isEmpty(text) || text.equals("null")){
            t.setText(getString(R.string.no_text));
            return false;
        }else{
            t.setText(text);
            return true;
        }
    }

    /**
     * Changes page when the user drags down while the scroll view is at its top.
     */
    private class TouchListenerImpl implements View.OnTouchListener{
        boolean arriveBootmFlag = false;
        float dx = 0.0f, dy = 0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    dx = event.getX();
                    dy = event.getY();
                    if(v.getScrollY() == 0) arriveBootmFlag = true;
                    break;
                case  MotionEvent.ACTION_UP:
                    arriveBootmFlag = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(v.getScrollY() == 0){
                        if(arriveBootmFlag){
                            // Triggers only when the downward distance exceeds twice the sideways
                            // one: a move from (50, 100) to (60, 180) gives 80 > 20 and triggers,
                            // even repeatedly within the same drag.
                            if((event.getY() - dy) > Math.abs(event.getX() - dx) * 2){
                                showNextPage();
                            }
                        }
                        arriveBootmFlag = true;
                    }else arriveBootmFlag = false;

                    break;
            }
            // The event is never consumed, so the scroll view keeps scrolling normally.
            return false;
        }
    }
}
