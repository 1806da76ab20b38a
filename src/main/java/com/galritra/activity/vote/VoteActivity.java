/*
 * Builds a vote from a form: a theme with an optional photo, an editable list of up to 30 option
 * rows, a type chosen in a bottom dialog, start and end times picked in a bottom dialog, and two
 * checkbox rows. Every control writes into one shared VoteEntity, which is created in initData and
 * read by initView to seed the rows, so initData must run first. The right navigation button calls
 * sendVote. It checks the entity, uploads the photo if one was picked, and posts the vote in the
 * background. On success it sends a chat message, broadcasts a refresh, opens the vote's detail
 * page and finishes.
 */
package com.galritra.activity.vote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.adapter.velocity.VelocityBaseAdapter.ViewHolder;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.OstateEntity;
import com.galritra.entity.VoteEntity;
import com.galritra.entity.VoteEntity.VoteoptionEntity;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.view.ScrollerNumberPicker;
import com.galritra.view.ScrollerNumberPicker.OnSelectListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VoteActivity extends SwipeBackActivity {

    /**
     * Request code that ties the gallery pick started in getImageFromGallery to its result in
     * onActivityResult.
     */
    private static final int REQUEST_GET_BITMAP = 1003;
    private EditText themeEditText;
    private ImageView photoImg;
    /**
     * Local path of the picked theme photo. Empty means no photo: a tap on the photo then opens
     * the gallery, and sendVote skips the upload.
     */
    private String imgPath = "";
    private ListView listView;
    private VelocityQuickAdapter adapter;
    private VoteItem itemStartTime, itemEndTime, itemAm, itemOpen, itemType;
    private VoteEntity voteEntity;
    private Context mContext;
    /**
     * Working value of the open time dialog. Picker listeners change it, and only the confirm
     * button copies it into voteEntity.
     */
    private Date tempDate;
    /**
     * Selection of the open type dialog, held in dialog position order, where 0 and 1 are swapped
     * relative to the stored vote type.
     */
    private int type = 0;
    private VelocityQuickAdapter typeAdapter;
    private View deletePhotoView;
    /**
     * Time of the last accepted send. sendVote compares it against MaxClickTime milliseconds to
     * drop taps that come within one second.
     */
    private long clickTime = 0;
    private int MaxClickTime = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.vote_activity);
        setNavigationTitle(R.string.vote_head);
        setNavRightBtnText(R.string.public_goods);
        // initData runs before initView because initView reads the new entity's times, type and
        // option list.
        initData();
        initView();
    }

    @Override
    protected void onNavRightBtnClick() {
        sendVote();
    }

    private void initData() {
        voteEntity = new VoteEntity();
        // The room code travels with the entity and is where the chat message is sent after a
        // successful send.
        voteEntity.setRoomCode(getIntent().getStringExtra("roomName"));
    }

    private void initView() {
        themeEditText = (EditText) findViewById(R.id.vote_theme_text);
        photoImg = (ImageView) findViewById(R.id.vote_photo_img);
        photoImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the gallery only when no photo is set; a set photo must be removed first
                // with the delete view.
                if (StringHelper.isNullOrEmpty(imgPath))
                    getImageFromGallery();
            }
        });
        deletePhotoView = findViewById(R.id.vote_photo_delete);
        deletePhotoView.setVisibility(View.GONE);
        deletePhotoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing imgPath restores the default image and lets a tap on the photo open the
                // gallery again.
                imgPath = "";
                photoImg.setImageResource(R.drawable.vote_dafault);
                deletePhotoView.setVisibility(View.GONE);
            }
        });

        // Uses the five-argument constructor with false, so the row shows an arrow and forwards
        // taps to onViewClick.
        itemType = new VoteItem(R.id.vote_item_1, getString(R.string.vote_type), getString(R.string.vote_option_1), null, false) {
            @Override
            public void onViewClick() {
                super.setNormeViweClick();
                showTypeDialog();
            }
        };

        // The value text is set from the stored type rather than from the constructor argument, so
        // it matches voteEntity from the start.
        itemType.setTypeText(voteEntity.getVoteType());

        // The four-argument constructor parses its third argument as milliseconds, so the entity's
        // start time must already be a numeric string here.
        itemStartTime = new VoteItem(R.id.vote_item_2, getString(R.string.vote_start_time), voteEntity.getStartTime(), null) {
            @Override
            public void onViewClick() {
                // The second argument tells the dialog which field to write on confirm: 0 for
                // start, 1 for end.
                showDatePicer(voteEntity.getStartTime(), 0);
            }
        };
        itemEndTime = new VoteItem(R.id.vote_item_3, getString(R.string.vote_end_time), voteEntity.getEndTime(), getString(R.string.vote_time_explain)) {
            @Override
            public void onViewClick() {
                showDatePicer(voteEntity.getEndTime(), 1);
            }
        };
        // Checkbox rows have no click action of their own; sendVote reads their checked state.
        itemAm = new VoteItem(R.id.vote_item_4, getString(R.string.vote_anonymous), null, getString(R.string.vote_anonymous_explain), true);


        itemOpen = new VoteItem(R.id.vote_item_5, getString(R.string.vote_public), null, getString(R.string.vote_public_explain), true);

        listView = (ListView) findViewById(R.id.vote_option_list);
        // The footer is the add-option row. Its clicks reach the list's item listener with a
        // position one past the last option.
        final View footer = LayoutInflater.from(mContext).inflate(R.layout.vote_option_footer, null);
        listView.addFooterView(footer);
        // The adapter is built over the entity's own option list, so adding to or removing from
        // that list and then notifying changes the rows.
        adapter = new VelocityQuickAdapter(mContext, R.layout.vote_option_item, voteEntity.getVoteoption()) {

            @Override
            public void convert(ViewHolder helper, Object item, final int position) {
                ImageView imageView = null;
                final EditText editText = (EditText) helper.findViewById(R.id.vote_option_text);
                // The hint numbers rows from 1, so position 2 shows the option text with 3.
                editText.setHint(String.format(getString(R.string.vote_option), position + 1));

                String optionName = voteEntity.getVoteoption().get(position).getOptionName();
                if (!StringHelper.isNullOrEmpty(optionName)) {
                    editText.setText(optionName);
                } else {
                    editText.setText("");
                }
                // The row's option entity is stored as the tag so the text watcher below writes
                // into the right option.
                editText.setTag(voteEntity.getVoteoption().get(position));
                imageView = (ImageView) helper.findViewById(R.id.vote_option_img);
                // The first two rows hide their delete icon, so this control can never take the
                // list below two option rows.
                switch (position) {
                    case 0:
                    case 1:
                        imageView.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        imageView.setVisibility(View.VISIBLE);
                        break;
                }
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when the row was bound. The refresh
                        // then rebinds every row with its new position.
                        voteEntity.getVoteoption().remove(position);
                        adapter.notifyDataSetChanged();
                        hideSoftInput();
                        // If the type now exceeds the option count it is clamped, e.g. type 5 with
                        // options dropping to 4 becomes 4, and the row label follows.
                        if (voteEntity.getVoteType() > voteEntity.getVoteoption().size()) {
                            voteEntity.setVoteType(voteEntity.getVoteoption().size());
                            itemType.setTypeText(voteEntity.getVoteType());
                        }
                    }
                });
                // Each bind applies a filter from the shared helper, built with a limit of 50.
                editText.setFilters(new InputFilter[]{GalritraCenter.getInstance().helper.getfilter(50)});
                // The watcher is attached after setText, so filling the row does not write back.
                // Every later edit copies the whole text into the tagged option.
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            VoteoptionEntity voteoptionEntity = (VoteoptionEntity) (editText.getTag());
                            voteoptionEntity.setOptionName(editText.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public int getCount() {
                // Shows at most 30 rows even if the list holds more.
                if (datas.size() >= 30) {
                    return 30;
                }
                return super.getCount();
            }

            @Override
            public void notifyDataSetChanged() {
                // At 30 options the add footer is hidden, so no further option can be added from
                // the list.
                if (datas.size() >= 30) {
                    footer.findViewById(R.id.vote_option_root).setVisibility(View.GONE);
                } else {
                    footer.findViewById(R.id.vote_option_root).setVisibility(View.VISIBLE);
                }
                super.notifyDataSetChanged();
            }

            @Override
            public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
                // convertView is not handed to ViewHolder.get. Because convert adds a TextWatcher
                // on every bind, handing over a used row would leave earlier watchers on its
                // EditText.
                ViewHolder holder = ViewHolder.get(context, null, parent, layoutId);
                data = getItem(position);
                convert(holder, data, position);
                return holder;
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the option count can only be the footer. Example: with
                // three options the footer is position 3, and the new option gets id 4 and an
                // empty name.
                if (position >= voteEntity.getVoteoption().size()) {
                    hideSoftInput();
                    voteEntity.getVoteoption().add(new VoteoptionEntity(String.valueOf(position + 1), ""));
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void getImageFromGallery() {
        Intent intent = new Intent(mContext, GalleryMoreActivity.class);
        intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
        intent.putExtra("flag", "returnpath");
        startActivityForResult(intent, REQUEST_GET_BITMAP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, leave the photo as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_BITMAP:
                    // The list extra is checked first, and the single path extra is used only when
                    // the list is absent. With a list, each non-empty path goes to setPhoto, so
                    // the last one stays.
                    List<String> list = data.getStringArrayListExtra("pathlist");
                    if (list == null) {
                        setPhoto(data.getStringExtra("path"));
                    } else {
                        for (int j = 0; j < list.size(); j++) {
                            String list_path = list.get(j);
                            if (list_path != null && !list_path.equals("")) {
                                setPhoto(list_path);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void setPhoto(String path) {
        if (!StringHelper.isNullOrEmpty(path)) {
            // The file scheme prefix lets ImageLoader load the local path as a URI.
            ImageLoader.getInstance().displayImage("file://" + path, photoImg, ImageOptionsBuilder.getInstance().getNomalOptions());
            deletePhotoView.setVisibility(View.VISIBLE);
            // imgPath is set only for a non-empty path, so a blank result keeps any earlier photo.
            imgPath = path;
        }
    }

    /**
     * Wraps one settings row found by id: a title, a value text, an explanation, and either an
     * arrow or a checkbox. Arrow rows act through an overridden onViewClick.
     */
    private class VoteItem {
        View view, arrView;
        TextView textView1, textView2, textViewExplain;
        CheckBox checkBox;

        /**
         * For time rows. text2 must be epoch milliseconds as a string, which setTimeText formats;
         * the row always shows an arrow and forwards taps.
         */
        protected VoteItem(int id, String text1, String text2, String explain) {
            init(id);
            setViews(textView1, text1);
            setTimeText(text2);
            setViews(textViewExplain, explain);
            arrView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            setNormeViweClick();
        }

        /**
         * For rows whose value text is shown as given; a null or empty text2 hides the value text.
         */
        protected VoteItem(int id, String text1, String text2, String explain, boolean isCheckBox) {
            init(id);
            setViews(textView1, text1);
            setViews(textView2, text2);
            setViews(textViewExplain, explain);
            if (isCheckBox) {
                arrView.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                setCheckBoxClick();
            } else {
                arrView.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                setNormeViweClick();
            }
        }

        private void init(int id) {
            // Looks up the row in the activity's layout and then its parts inside that row, so
            // each id must name a row that holds all five children.
            view = findViewById(id);
            arrView = view.findViewById(R.id.vote_item_arr);
            textView1 = (TextView) view.findViewById(R.id.vote_item_text_1);
            textView2 = (TextView) view.findViewById(R.id.vote_item_text_2);
            textViewExplain = (TextView) view.findViewById(R.id.vote_item_text_explain);

            checkBox = (CheckBox) view.findViewById(R.id.vote_item_checkbox);
        }

        private void setViews(TextView tv, String text) {
            // Null or empty text hides the view rather than leaving a blank line.
            if (StringHelper.isNullOrEmpty(text)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            }
        }

        /**
         * 需要传毫秒
         *
         * @param millis
         */
        public void setTimeText(String millis) {
            // Parses the millisecond string and formats it in the device's default time zone. A
            // non-numeric string throws NumberFormatException.
            Date date = new Date(Long.valueOf(millis));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd/HH:mm");
            textView2.setText(simpleDateFormat.format(date));
            // The value text may have been hidden by an earlier setViews call, so it is shown
            // again.
            if (textView2.getVisibility() == View.GONE)
                textView2.setVisibility(View.VISIBLE);
        }

        public void setTypeText(int type) {
            String text = "";
            // 0 and 1 have fixed labels; any other n is filled into the vote_option_n format, e.g.
            // 3 gives that text with 3.
            switch (type) {
                case 0:
                    text = getString(R.string.vote_option_0);
                    break;
                case 1:
                    text = getString(R.string.vote_option_1);
                    break;
                default:
                    text = String.format(getString(R.string.vote_option_n), type);
                    break;
            }
            textView2.setText(text);
        }

        private void setCheckBoxClick() {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the box, which changes the value sendVote
                    // reads.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        public void setNormeViweClick() {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick();
                }
            });
        }

        /**
         * Empty by default; rows that need an action override it.
         */
        protected void onViewClick() {

        }

    }

    private void showTypeDialog() {
        // Stored types 0 and 1 are swapped into dialog positions because the dialog lists the
        // type-1 label first and the type-0 label second; from 2 on, position equals type.
        // Example: stored type 0 opens with position 1 highlighted.
        type = voteEntity.getVoteType();
        switch (type) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 0;
                break;

            default:
                break;
        }
        final Dialog dlg = new Dialog(mContext, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.vote_type_dialog, null);

        layout.setMinimumWidth(10000);
        List<Integer> data = new ArrayList<Integer>();
        // Offers one entry for each value from 0 to the option count, so four options give five
        // entries.
        for (int i = 0; i <= voteEntity.getVoteoption().size(); i++) {
            data.add(i);
        }
        final ListView list = (ListView) layout.findViewById(R.id.vote_type_dialog_list);
        typeAdapter = new VelocityQuickAdapter(mContext, R.layout.vote_type_dialog_item, data) {

            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                TextView textView = (TextView) helper.findViewById(R.id.vote_type_dialog_item_text);
                switch (position) {
                    case 0:
                        textView.setText(getString(R.string.vote_option_1));
                        break;
                    case 1:
                        textView.setText(getString(R.string.vote_option_0));
                        break;
                    default:
                        textView.setText(String.format(getString(R.string.vote_option_n), position));
                        break;
                }
                // Only the entry that matches the working selection is coloured; a click changes
                // type and refreshes the list to move the colour.
                if (type == position)
                    textView.setTextColor(getResources().getColor(R.color.gallery_count_color));
                else
                    textView.setTextColor(getResources().getColor(R.color.text_color_gray));
            }
        };
        list.setAdapter(typeAdapter);
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = position;
                typeAdapter.notifyDataSetChanged();
            }
        });
        layout.findViewById(R.id.vote_type_dialog_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps 0 and 1 back to stored type values before saving, e.g. position 0 saves
                // type 1; other positions are saved as they are.
                switch (type) {
                    case 0:
                        type = 1;
                        break;
                    case 1:
                        type = 0;
                        break;

                    default:
                        break;
                }
                voteEntity.setVoteType(type);
                itemType.setTypeText(voteEntity.getVoteType());
                dlg.dismiss();
            }
        });
        android.view.WindowManager.LayoutParams lp = dlg.getWindow()
                .getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Closing by an outside touch or back skips the confirm button and leaves voteEntity
        // unchanged.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);

        dlg.setContentView(layout);
        dlg.show();
        // For a selection past position 3 the list scrolls to two entries before it, e.g. position
        // 6 scrolls to 4, bringing the highlight into view.
        if (type > 3) {
            list.smoothScrollToPosition(type - 2);
        }
    }

    /**
     * 投票时间选择dialog
     * 日期可选今天前后15天，另选小时和分钟
     */
    private void showDatePicer(String millis, final int which) {
        // The edited field's millisecond string is parsed into the working date that the picker
        // listeners change.
        tempDate = new Date(Long.valueOf(millis));
        final Dialog dlg = new Dialog(mContext, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.vote_time_dialog, null);

        layout.setMinimumWidth(10000);
        final ScrollerNumberPicker day = (ScrollerNumberPicker) layout.findViewById(R.id.vote_time_picker_1);
        ScrollerNumberPicker hour = (ScrollerNumberPicker) layout.findViewById(R.id.vote_time_picker_2);
        ScrollerNumberPicker minute = (ScrollerNumberPicker) layout.findViewById(R.id.vote_time_picker_3);
        // This fourth picker only shows a single colon between the hour and the minute.
        ScrollerNumberPicker m = (ScrollerNumberPicker) layout.findViewById(R.id.vote_time_picker_);

        ArrayList<String> dayList = new ArrayList<String>();
        ArrayList<String> hourList = new ArrayList<String>();
        ArrayList<String> minuteList = new ArrayList<String>();
        ArrayList<String> symbol = new ArrayList<String>();
        symbol.add(":");
        m.setData(symbol);
        m.setDefault(0);
        final int days_ago = 15;
        final int days_after = 15;
        int index = 0;
        // i runs from -15 to 14, 30 days in all, with today at list position 15. Both strings use
        // the same format, so equal strings mean the same day.
        for (int i = -days_ago; i < days_after; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(System.currentTimeMillis()));
            c.add(Calendar.DATE, i);
            String cDate = String.format(getString(R.string.date_form), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            c.setTime(tempDate);
            // The formatted day of the value
            // being edited, used to find which entry to preselect.
            String editedDay = String.format(getString(R.string.date_form), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            if (i == 0) {

                // Today's entry shows a word instead of its date, but the match below compares
                // formatted dates, so today can still be preselected.
                dayList.add(getString(R.string.today));
            } else {
                dayList.add(cDate);
            }

            if (editedDay.equals(cDate)) {
                // If the edited date falls outside the range, index stays 0 and the picker opens
                // on today. Example: a date two days ahead matches at i = 2 and opens at position
                // 17.
                index = i;
            }

        }

        // One loop fills both lists: hours 0 to 23 and minutes 0 to 59.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hourList.add(String.valueOf(i));
            }
            minuteList.add(String.valueOf(i));
        }
        day.setData(dayList);
        day.setDefault(index + days_ago);
        hour.setData(hourList);
        minute.setData(minuteList);
        Calendar c = Calendar.getInstance();
        c.setTime(tempDate);
        hour.setDefault(c.get(Calendar.HOUR_OF_DAY));
        minute.setDefault(c.get(Calendar.MINUTE));

        day.setOnSelectListener(new OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                Calendar c = Calendar.getInstance();
                Calendar tipDate = Calendar.getInstance();
                c.setTime(new Date(System.currentTimeMillis()));
                tipDate.setTime(tempDate);
                // Rebuilds from the current time, not from the working date, and keeps only its
                // hour and minute; seconds come from now. Position id becomes an offset of id - 15
                // days, e.g. position 17 is two days from today.
                c.set(Calendar.HOUR_OF_DAY, tipDate.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, tipDate.get(Calendar.MINUTE));
                c.add(Calendar.DATE, id - days_ago);
                tempDate = c.getTime();
            }
        });
        hour.setOnSelectListener(new OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                Calendar c = Calendar.getInstance();
                c.setTime(tempDate);
                // Adding the difference sets the hour to id on the same day, e.g. hour 14 with id
                // 9 adds -5, giving 9.
                c.add(Calendar.HOUR_OF_DAY, id - c.get(Calendar.HOUR_OF_DAY));
                tempDate = c.getTime();
            }
        });
        minute.setOnSelectListener(new OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                Calendar c = Calendar.getInstance();
                c.setTime(tempDate);
                // Same step for minutes: adding id minus the current minute sets the minute to id
                // and leaves the hour alone.
                c.add(Calendar.MINUTE, id - c.get(Calendar.MINUTE));
                tempDate = c.getTime();
            }
        });

        layout.findViewById(R.id.vote_type_dialog_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // which picks the field: 0 for start, 1 for end. The value is stored as a
                // millisecond string, the form setTimeText needs.
                switch (which) {
                    case 0:
                        voteEntity.setStartTime(String.valueOf(tempDate.getTime()));
                        itemStartTime.setTimeText(voteEntity.getStartTime());
                        break;
                    case 1:
                        voteEntity.setEndTime(String.valueOf(tempDate.getTime()));
                        itemEndTime.setTimeText(voteEntity.getEndTime());
                        break;

                    default:
                        break;
                }

                dlg.dismiss();
            }
        });

        android.view.WindowManager.LayoutParams lp = dlg.getWindow()
                .getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);

        dlg.setContentView(layout);
        dlg.show();
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    private void sendVote() {

        // Taps within MaxClickTime of the last accepted one are dropped; clickTime is updated only
        // after this check passes.
        if ((System.currentTimeMillis() - clickTime) < MaxClickTime)
            return;

        clickTime = System.currentTimeMillis();
        voteEntity.setVotetheme(themeEditText.getText().toString());
        // The checkbox states are stored as 1 for checked and 0 for unchecked.
        voteEntity.setAmVote(itemAm.checkBox.isChecked() ? 1 : 0);
        voteEntity.setIsopen(itemOpen.checkBox.isChecked() ? 1 : 0);
        // The theme needs at least two characters.
        if (StringHelper.isNullOrEmpty(voteEntity.getVotetheme()) || voteEntity.getVotetheme().length() < 2) {
            showToast(getString(R.string.vote_title_hint));
            return;
        }
        List<VoteoptionEntity> list = new ArrayList<VoteEntity.VoteoptionEntity>();
        // Any empty option name stops the send, so every row shown must be filled; the copied list
        // is then used only for the count.
        for (VoteoptionEntity voteoptionEntity : voteEntity.getVoteoption()) {
            if (!StringHelper.isNullOrEmpty(voteoptionEntity.getOptionName())) {
                list.add(voteoptionEntity);
            } else {
                showToast(getString(R.string.vote_options_minimum));
                return;
            }
        }
        // At least two named options are required.
        if (list.size() < 2) {
            showToast(getString(R.string.vote_least_option));
            return;
        }

        new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... params) throws UnsupportedEncodingException {
                try {
                    // The photo is uploaded first so its returned address is in the entity before
                    // addVote sends it.
                    if (!StringHelper.isNullOrEmpty(imgPath)) {
                        String imgUrl = GalriTraCommon.getGalriTraInfo().uploadFile(imgPath, 2);
                        voteEntity.setThemeImge(imgUrl);
                    }
                    // A GalriTraException from either call is printed and yields null, which
                    // onPostExecute treats as a failure.
                    return GalriTraCommon.getGalriTraInfo().addVote(GalriTraCommon.getUserId(mContext), voteEntity);
                } catch (GalriTraException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Blocks repeat sends while the request runs. The button is re-enabled on an empty
                // result or a non-zero code.
                mNavRightBtn.setClickable(false);
            }

            @Override
            protected void onPostExecute(String result) {
                if (StringHelper.isNullOrEmpty(result)) {
                    showToast(R.string.faild_shangquan);
                    mNavRightBtn.setClickable(true);
                } else {
                    // The result is parsed into a status whose code 0 means success; obj then
                    // holds the created vote, and objJson is passed to the chat message helper.
                    OstateEntity entity = OstateEntity.getOstateEntity(result, new VoteEntity());
                    if (entity.code == 0) {
                        SendMsgHelper helper = new SendMsgHelper(mContext);
                        helper.sendVote(voteEntity.getRoomCode(), entity.objJson);
                        // Sends a broadcast with this action string once the chat message has been
                        // handed off.
                        sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
                        Intent intent = new Intent(mContext, VoteDetailWebActivity.class);
                        GalriTraCommon.getGalriTraInfo();
                        // Both addresses carry the new vote's ID; the page address adds one more
                        // query parameter than the share address.
                        intent.putExtra("url", "https://api.vote-service.example/Vote/VoteWeb?VoteID=" + ((VoteEntity) (entity.obj)).getVoteID() + "&IAO=1");
                        GalriTraCommon.getGalriTraInfo();
                        intent.putExtra("shareUrl", "https://api.vote-service.example/Vote/VoteWeb?VoteID=" + ((VoteEntity) (entity.obj)).getVoteID());
                        intent.putExtra("name", getString(R.string.vote));
                        startActivity(intent);
                        // RESULT_OK tells the caller that a vote was created before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a non-zero code the button is shown and made clickable again so the
                        // send can be retried; no message is shown in this branch.
                        setNavRightBtnVisibility(View.VISIBLE);
                        mNavRightBtn.setClickable(true);
                    }
                }

            }
        }.execute();

    }

}
