/*
 * Shows a supplier's contact details and lets the user dial or chat from them. Once a user id is
 * known, GetDataTask fetches contact data off the main thread, parses it into a ComContract, and
 * fillData writes the texts, the face image and up to five child supplier entries into layoutView.
 * The id may arrive before or after the view is built: initView starts the fetch if the id is
 * already set, and setUserId starts it if initData has already run. A touch listener on the scroll
 * view asks CompInfoActivity for page 1 when the user drags down while the view is scrolled to its
 * top.
 */
package com.galritra.activity.cominfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.OstateEntity;
import com.galritra.entity.compInfo.ComContract;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.List;

public class CompInfoFragment21 extends GalritraBaseFragment {

    /**
     * Set by initData; setUserId treats a non-null value as the sign that it may start loading and
     * look up views in layoutView.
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
        return R.layout.company_info_fragment2_1;
    }

    @Override
    protected void initView(View v) {
        // A null id means setUserId has not been called yet, so loading is left to setUserId.
        if(userId != null){
            new GetDataTask(userId).execute();
            scrollView = (ScrollView) v.findViewById(R.id.com_info_scrow);
            scrollView.setOnTouchListener(new TouchListenerImpl());
        }
    }

    /**
     * Each call that finds context set starts a new task and a new touch listener, so calling it
     * twice fetches the data twice.
     */
    public void setUserId(String userId){
        this.userId = userId;
        if(context != null){
            new GetDataTask(userId).execute();
            scrollView = (ScrollView) layoutView.findViewById(R.id.com_info_scrow);
            scrollView.setOnTouchListener(new TouchListenerImpl());
        }
    }

    /**
     * Called by the touch listener; it does nothing when the host activity is not a
     * CompInfoActivity.
     */
    private void showNextPage(){
        if(context instanceof CompInfoActivity){
            ((CompInfoActivity)context).toPage(1);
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
                // Any exception is printed and turns into a null result, which onPostExecute
                // treats as nothing to show.
                String result = GalriTraCommon.getGalriTraInfo().GetSupplierContact(userID);
                if(result !=null) return result;
            }catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty response shows nothing and no message.
            if(StringHelper.isNullOrEmpty(result)) return;
            OstateEntity ostateEntity = OstateEntity.getOstateEntity(result,new ComContract());
            // When parsing yields no object, the server message is shown if there is one;
            // otherwise the page silently stays unfilled.
            if(ostateEntity.obj == null){
                if(!StringHelper.isNullOrEmpty(ostateEntity.message)) CompInfoFragment21.this.showToast(ostateEntity.message);
                return;
            }
            // The task can finish after the fragment has left its activity, and fillData needs
            // resources and views, so it is skipped then.
            if(CompInfoFragment21.this.getActivity() == null) return;
            CompInfoFragment21.this.fillData((ComContract)ostateEntity.obj);
        }
    }

    private void fillData(final ComContract contract){
        TextView nameText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t1);
        TextView signText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t2);
        TextView phoneText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t3);
        TextView faxText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t4);
        TextView addressText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t5);
        TextView postcodeText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t6);
        TextView mobileText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t7);
        TextView emailText = (TextView) layoutView.findViewById(R.id.com_fra_2_1_t8);
        // setTextNoNull shows the no_text placeholder for missing values and returns whether real
        // text was shown.
        setTextNoNull(nameText,contract.getName());
        // For the sign, the placeholder is replaced by blank text.
        if(!setTextNoNull(signText,contract.getSign())){
            signText.setText("");
        }

        // Blue marks a real number that can be dialed; gray marks the placeholder.
        if(setTextNoNull(phoneText,contract.getPhone())){
            phoneText.setTextColor(getResources().getColor(R.color.dialog_text_blue));
        }else{
            phoneText.setTextColor(getResources().getColor(R.color.text_color_gray));
        }
        setTextNoNull(faxText,contract.getFax());
        setTextNoNull(addressText,contract.getAddress());
        // Concatenating with an empty string turns the postcode into text; if getPostcode returns
        // null this becomes the text null, which setTextNoNull shows as the placeholder.
        setTextNoNull(postcodeText,contract.getPostcode() + "");
        if(setTextNoNull(mobileText,contract.getMobile())){
            mobileText.setTextColor(getResources().getColor(R.color.dialog_text_blue));
        }else{
            mobileText.setTextColor(getResources().getColor(R.color.text_color_gray));
        }
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contract.getMobile() == null) return;
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + contract.getMobile()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CompInfoFragment21.this.startActivity(intent);
            }
        });
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contract.getPhone() == null) return;
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + contract.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CompInfoFragment21.this.startActivity(intent);
            }
        });
        setTextNoNull(emailText,contract.getEmail());


        ImageView imageViewHearder = (ImageView) layoutView.findViewById(R.id.com_fra_2_1_img1);
        // The avatar loads asynchronously with the user image options, and ImageAnimationListener
        // receives the load callbacks.
        ImageLoader.getInstance().displayImage(contract.getFaceimg(),
                imageViewHearder, ImageOptionsBuilder.getInstance().getUserOptions()
                ,new ImageAnimationListener(context));

        final GridView gridView = (GridView) layoutView.findViewById(R.id.com_fra_2_1_g1);
        View gridVeiw = layoutView.findViewById(R.id.com_fra_2_1_g1_layout);
        // The child supplier section is hidden for a null or empty list.
        if(contract.getChildrenSupplierModelList() == null || contract.getChildrenSupplierModelList().size() == 0){
            gridVeiw.setVisibility(View.GONE);
        }else{
            gridVeiw.setVisibility(View.VISIBLE);
            gridView.setAdapter(new HearderAdapter(context, contract.getChildrenSupplierModelList()));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter shows the first five entries, so position indexes the full list
                    // directly; the uid is turned into text for the chat call.
                    String to = "" + contract.getChildrenSupplierModelList().get(position).getUid();
                    center.helper.toChatWith(to, getActivity());
                }
            });
        }
    }

    class HearderAdapter extends VelocityQuickAdapter<ComContract.ChildrenSupplierModelListEntity>{

        public HearderAdapter(Context context, List<ComContract.ChildrenSupplierModelListEntity> data) {
            super(context, R.layout.com_frag_21_img_item, data);
        }

        @Override
        public int getCount() {
            // Caps the grid at five cells: a list of 8 entries shows the first 5, a list of 3
            // shows all 3, and a null list defers to the base count.
            if(datas == null || datas.size() <= 5){
                return super.getCount();
            }else{
                return 5;
            }
        }

        @Override
        public <T> void convert(VelocityBaseAdapter.ViewHolder holder, T item, int position) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.sample_detail_img_header);
            TextView textView = (TextView) holder.findViewById(R.id.sample_detail_img_text);
            ComContract.ChildrenSupplierModelListEntity entity =
                    (ComContract.ChildrenSupplierModelListEntity)item;
            ImageLoader.getInstance().displayImage(
                    entity.getFaceimg(),
                    imageView,
                    ImageOptionsBuilder.getInstance().getUserOptions()
            );
            textView.setText(entity.getName());
        }
    }

    /**
     * Null, empty or the literal text null shows no_text and returns false; otherwise the text is
     * shown and true returned, first stripped of HTML markup only when the view's id is
     * com_info_text.
     */
    public boolean setTextNoNull(TextView t,String text){
        if(TextUtils.isEmpty(text) || text.equals("null")){
            t.setText(getString(R.string.no_text));
            return false;
        }else{
            if(t.getId() == R.id.com_info_text){
                text = Html.fromHtml(text).toString();
            }
            t.setText(text);
            return true;
        }
    }

    /**
     * Turns a downward drag that starts at the top of the scroll view into a page change.
     */
    private class TouchListenerImpl implements View.OnTouchListener{
        /**
         * True while the scroll view is at its top in the current gesture; a move only triggers
         * the page change when the flag was already set.
         */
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
                            // The drag must be downward and more than twice as vertical as
                            // horizontal: from (100, 200) to (110, 250) gives 50 > 20 and
                            // triggers; to (140, 250) gives 50 > 80 and does not. Every qualifying
                            // move event in one drag calls showNextPage again.
                            if((event.getY() - dy) > Math.abs(event.getX() - dx) * 2){
                                showNextPage();
                            }
                        }
                        // A move at the top arms the flag, so a drag that started while scrolled
                        // can still trigger once it reaches the top.
                        arriveBootmFlag = true;
                    }else arriveBootmFlag = false;

                    break;
            }
            // Returning false leaves the event to the scroll view, so normal scrolling still
            // works.
            return false;
        }
    }
}
