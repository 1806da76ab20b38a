/*
 * Shows a list fetched from the server, product units when the "type" extra is 0 and currencies
 * otherwise, and returns the entry the user taps. The "unit_code" extra decides which entry starts
 * with the check mark. initVoid runs the request on an IO thread and builds a UnitAdapter on the
 * main thread once the response arrives, and onDestroy unsubscribes so a late response is not
 * delivered after the screen closes. Tapping a row puts that Unit in the "unit" extra of the
 * launching Intent, sets RESULT_OK and finishes.
 */
package com.galritra.hall;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.hall.Unit;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UnitPikerActivity extends GalritraBaseSwipeActivity {
	private String mUnitCode;
	private RecyclerView rv_units;
	private Subscription mSubscription;
	private int mType;
	private UnitAdapter mAdapter;

	@Override
	protected int mainLayout() {
		return R.layout.activity_unit_picker;
	}

	@Override
	protected void initData() {
		// Matched with TextUtils.equals against each fetched Unit's code to pick the entry shown
		// as checked.
		mUnitCode = getIntent().getStringExtra("unit_code");
		// Defaults to 0 when absent; this one value chooses both the title and the endpoint, units
		// for 0 and currencies for any other value.
		mType = getIntent().getIntExtra("type",0);
	}

	@Override
	protected void initView() {
		rv_units = (RecyclerView) findViewById(R.id.rv_units);
	}



	@Override
	protected void initVoid() {
		setNavigationTitle(mType == 0 ? R.string.select_unit : R.string.select_currency);
		setNavRightBtnVisibility(View.VISIBLE);
		rv_units.setLayoutManager(new LinearLayoutManager(this));
		rv_units.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Reserves 1 pixel below every row, which onDraw fills with the divider colour.
				outRect.set(0, 0, 0, 1);
			}

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				int top = parent.getPaddingTop();
				int bottom = parent.getHeight() - parent.getPaddingBottom();

				int childCount = parent.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = parent.getChildAt(i);

					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

					final int dividerLeft = child.getLeft() - params.leftMargin;
					final int dividerRight = child.getRight() + params.rightMargin;
					// The strip starts just under the child's bottom margin, and the max and min
					// keep it between the parent's top and bottom padding, so a child ending at y
					// 200 with no margin gets a divider from 200 to 201.
					final int dividerTop = Math.max(top, child.getBottom() + params.bottomMargin);
					final int dividerBottom = Math.min(bottom, dividerTop + 1);

					// save and restore undo each clip so every child's divider is clipped on its
					// own; drawColor then fills only the clipped rectangle.
					c.save();
					c.clipRect(dividerLeft, dividerTop, dividerRight, dividerBottom);
					c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
					c.restore();
				}
			}
		});

		// Observable.just wraps mType so the endpoint is chosen inside flatMap, which runs on the
		// IO scheduler set by subscribeOn below.
		mSubscription = Observable.just(mType)
						.flatMap(new Func1<Integer, Observable<ResponseData<List<Unit>>>>() {
							@Override
							public Observable<ResponseData<List<Unit>>> call(Integer type) {
								return type == 0 ? RestAPI.getInstance().galriTraService().getNeedProductUnits() : RestAPI.getInstance().galriTraService().getCurrencyUnits();
							}
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<ResponseData<List<Unit>>>() {
							@Override
							public void call(ResponseData<List<Unit>> units) {
								// The first entry whose code equals mUnitCode becomes the checked
								// row; if none matches, unit stays null and no row shows the check
								// mark.
								Unit unit = null;
								for (Unit u: units.data){
									if (TextUtils.equals(u.code,mUnitCode)){
										unit = u;
										break;
									}
								}
								mAdapter = new UnitAdapter(units.data,unit);
								rv_units.setAdapter(mAdapter);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								// A failure only shows the error message as a toast, and the list
								// keeps no adapter.
								StringsApp.getInstance().showToast(throwable.getMessage());
							}
						});
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing drops a response still in flight, so its callback does not touch views
		// after the screen is destroyed.
		if (mSubscription != null){
			mSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	private static class UnitAdapter extends BaseQuickAdapter<Unit> {

		/**
		 * Compared by reference in convert, so it must be one of the objects in the adapter's own
		 * list, which the fetch callback ensures by picking it from units.data.
		 */
		private Unit mChecked;

		private UnitAdapter(List<Unit> data,Unit unit) {
			super(R.layout.join_service_center_item, data);
			this.mChecked = unit;
		}

		@Override
		protected void convert(BaseViewHolder holder, final Unit item) {
			TextView tv_name = (TextView) holder.getView(R.id.tv_name);
			TextView tv_checked = (TextView) holder.getView(R.id.tv_checked);
			tv_name.setText(item.name);
			if (this.mChecked == item){
				tv_checked.setVisibility(View.VISIBLE);
			}else{
				tv_checked.setVisibility(View.INVISIBLE);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a row ends the screen at once, so the list is not redrawn with the
					// new check; the cast needs the row's context to be this activity.
					mChecked = item;
					Intent intent = ((UnitPikerActivity)v.getContext()).getIntent();
					intent.putExtra("unit",mChecked);
					((UnitPikerActivity)v.getContext()).setResult(RESULT_OK,intent);
					((UnitPikerActivity)v.getContext()).finish();
				}
			});
		}
	}
}
