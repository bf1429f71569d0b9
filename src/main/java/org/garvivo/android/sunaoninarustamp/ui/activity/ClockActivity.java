/*
 * Shows a grid of 80 clock designs, each sized as one fifth of the screen width, together with a
 * preview of the selected design and reward-ad controls that unlock locked designs. The selected
 * index is kept in Prefs, and the lock state and remaining reward count are kept in StampStore;
 * the cells, the preview, the highlight and the widget all read from these. onCreate loads
 * StampStore before building the views, and onResume draws the preview and highlight over the
 * cells built there. Tapping an unlocked cell changes the selection; tapping a locked one opens a
 * dialog for browsing locked designs, whose reward ad unlocks the design on screen. onPause pushes
 * the selection to any placed widget.
 */
package org.garvivo.android.sunaoninarustamp.ui.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import org.garvivo.android.sunaoninarustamp.R;
import org.garvivo.android.sunaoninarustamp.Prefs;
import org.garvivo.android.sunaoninarustamp.StampStore;
import org.garvivo.android.sunaoninarustamp.provider.ClockWidgetProvider2_2;
import org.garvivo.android.sunaoninarustamp.util.ArtsPinAppWidgetUtils;
import org.garvivo.android.sunaoninarustamp.util.AdManager;
import org.garvivo.android.sunaoninarustamp.util.AdManager.AdLoadListener;
import org.garvivo.android.sunaoninarustamp.util.ArtsDialog;
import org.garvivo.android.sunaoninarustamp.util.RandomUtil;
import org.garvivo.android.sunaoninarustamp.util.StartupHelper;

public class ClockActivity extends Activity {

	/**
	 * One row per cell: the frame that takes clicks and the highlight, the clock image, and the
	 * lock cover. Row i is cell i for isUnlocked, the tag and CLOCK_LAYOUTS, so the row order must
	 * match those indices.
	 */
	private final static int[][] cellViewIds = new int[][]{
			{R.id.LayoutItem001, R.id.ImageItem001, R.id.ImageCover001},
			{R.id.LayoutItem002, R.id.ImageItem002, R.id.ImageCover002},
			{R.id.LayoutItem003, R.id.ImageItem003, R.id.ImageCover003},
			{R.id.LayoutItem004, R.id.ImageItem004, R.id.ImageCover004},
			{R.id.LayoutItem005, R.id.ImageItem005, R.id.ImageCover005},
			{R.id.LayoutItem006, R.id.ImageItem006, R.id.ImageCover006},
			{R.id.LayoutItem007, R.id.ImageItem007, R.id.ImageCover007},
			{R.id.LayoutItem008, R.id.ImageItem008, R.id.ImageCover008},
			{R.id.LayoutItem009, R.id.ImageItem009, R.id.ImageCover009},
			{R.id.LayoutItem010, R.id.ImageItem010, R.id.ImageCover010},
			{R.id.LayoutItem011, R.id.ImageItem011, R.id.ImageCover011},
			{R.id.LayoutItem012, R.id.ImageItem012, R.id.ImageCover012},
			{R.id.LayoutItem013, R.id.ImageItem013, R.id.ImageCover013},
			{R.id.LayoutItem014, R.id.ImageItem014, R.id.ImageCover014},
			{R.id.LayoutItem015, R.id.ImageItem015, R.id.ImageCover015},
			{R.id.LayoutItem016, R.id.ImageItem016, R.id.ImageCover016},
			{R.id.LayoutItem017, R.id.ImageItem017, R.id.ImageCover017},
			{R.id.LayoutItem018, R.id.ImageItem018, R.id.ImageCover018},
			{R.id.LayoutItem019, R.id.ImageItem019, R.id.ImageCover019},
			{R.id.LayoutItem020, R.id.ImageItem020, R.id.ImageCover020},
			{R.id.LayoutItem021, R.id.ImageItem021, R.id.ImageCover021},
			{R.id.LayoutItem022, R.id.ImageItem022, R.id.ImageCover022},
			{R.id.LayoutItem023, R.id.ImageItem023, R.id.ImageCover023},
			{R.id.LayoutItem024, R.id.ImageItem024, R.id.ImageCover024},
			{R.id.LayoutItem025, R.id.ImageItem025, R.id.ImageCover025},
			{R.id.LayoutItem026, R.id.ImageItem026, R.id.ImageCover026},
			{R.id.LayoutItem027, R.id.ImageItem027, R.id.ImageCover027},
			{R.id.LayoutItem028, R.id.ImageItem028, R.id.ImageCover028},
			{R.id.LayoutItem029, R.id.ImageItem029, R.id.ImageCover029},
			{R.id.LayoutItem030, R.id.ImageItem030, R.id.ImageCover030},
			{R.id.LayoutItem031, R.id.ImageItem031, R.id.ImageCover031},
			{R.id.LayoutItem032, R.id.ImageItem032, R.id.ImageCover032},
			{R.id.LayoutItem033, R.id.ImageItem033, R.id.ImageCover033},
			{R.id.LayoutItem034, R.id.ImageItem034, R.id.ImageCover034},
			{R.id.LayoutItem035, R.id.ImageItem035, R.id.ImageCover035},
			{R.id.LayoutItem036, R.id.ImageItem036, R.id.ImageCover036},
			{R.id.LayoutItem037, R.id.ImageItem037, R.id.ImageCover037},
			{R.id.LayoutItem038, R.id.ImageItem038, R.id.ImageCover038},
			{R.id.LayoutItem039, R.id.ImageItem039, R.id.ImageCover039},
			{R.id.LayoutItem040, R.id.ImageItem040, R.id.ImageCover040},
			{R.id.LayoutItem041, R.id.ImageItem041, R.id.ImageCover041},
			{R.id.LayoutItem042, R.id.ImageItem042, R.id.ImageCover042},
			{R.id.LayoutItem043, R.id.ImageItem043, R.id.ImageCover043},
			{R.id.LayoutItem044, R.id.ImageItem044, R.id.ImageCover044},
			{R.id.LayoutItem045, R.id.ImageItem045, R.id.ImageCover045},
			{R.id.LayoutItem046, R.id.ImageItem046, R.id.ImageCover046},
			{R.id.LayoutItem047, R.id.ImageItem047, R.id.ImageCover047},
			{R.id.LayoutItem048, R.id.ImageItem048, R.id.ImageCover048},
			{R.id.LayoutItem049, R.id.ImageItem049, R.id.ImageCover049},
			{R.id.LayoutItem050, R.id.ImageItem050, R.id.ImageCover050},
			{R.id.LayoutItem051, R.id.ImageItem051, R.id.ImageCover051},
			{R.id.LayoutItem052, R.id.ImageItem052, R.id.ImageCover052},
			{R.id.LayoutItem053, R.id.ImageItem053, R.id.ImageCover053},
			{R.id.LayoutItem054, R.id.ImageItem054, R.id.ImageCover054},
			{R.id.LayoutItem055, R.id.ImageItem055, R.id.ImageCover055},
			{R.id.LayoutItem056, R.id.ImageItem056, R.id.ImageCover056},
			{R.id.LayoutItem057, R.id.ImageItem057, R.id.ImageCover057},
			{R.id.LayoutItem058, R.id.ImageItem058, R.id.ImageCover058},
			{R.id.LayoutItem059, R.id.ImageItem059, R.id.ImageCover059},
			{R.id.LayoutItem060, R.id.ImageItem060, R.id.ImageCover060},
			{R.id.LayoutItem061, R.id.ImageItem061, R.id.ImageCover061},
			{R.id.LayoutItem062, R.id.ImageItem062, R.id.ImageCover062},
			{R.id.LayoutItem063, R.id.ImageItem063, R.id.ImageCover063},
			{R.id.LayoutItem064, R.id.ImageItem064, R.id.ImageCover064},
			{R.id.LayoutItem065, R.id.ImageItem065, R.id.ImageCover065},
			{R.id.LayoutItem066, R.id.ImageItem066, R.id.ImageCover066},
			{R.id.LayoutItem067, R.id.ImageItem067, R.id.ImageCover067},
			{R.id.LayoutItem068, R.id.ImageItem068, R.id.ImageCover068},
			{R.id.LayoutItem069, R.id.ImageItem069, R.id.ImageCover069},
			{R.id.LayoutItem070, R.id.ImageItem070, R.id.ImageCover070},
			{R.id.LayoutItem071, R.id.ImageItem071, R.id.ImageCover071},
			{R.id.LayoutItem072, R.id.ImageItem072, R.id.ImageCover072},
			{R.id.LayoutItem073, R.id.ImageItem073, R.id.ImageCover073},
			{R.id.LayoutItem074, R.id.ImageItem074, R.id.ImageCover074},
			{R.id.LayoutItem075, R.id.ImageItem075, R.id.ImageCover075},
			{R.id.LayoutItem076, R.id.ImageItem076, R.id.ImageCover076},
			{R.id.LayoutItem077, R.id.ImageItem077, R.id.ImageCover077},
			{R.id.LayoutItem078, R.id.ImageItem078, R.id.ImageCover078},
			{R.id.LayoutItem079, R.id.ImageItem079, R.id.ImageCover079},
			{R.id.LayoutItem080, R.id.ImageItem080, R.id.ImageCover080}
	};

	private LinearLayout layoutClockPreview = null;  // 時計プレビューコンテナ
	private LayoutInflater inflater = null;
	/**
	 * Filled by setupCellGrid. Until then every entry is null, so the highlight and unlock code
	 * must not run before it.
	 */
	private final FrameLayout[] cellViews = new FrameLayout[cellViewIds.length];  // セルUI参照配列

	// 選択中セルをハイライト表示
	private void highlightCurrentCell() {
		// The index read from Prefs addresses cellViews directly, so it must lie within 0 to 79.
		int index = Prefs.getInstance().getClockIndex();
		cellViews[index].setBackgroundColor(Color.RED);
	}

	// このアプリのウィジェットが1つでも配置されているか
	private boolean hasWidgetInstances(Context context) {
		ComponentName widgetName = new ComponentName(context, ClockWidgetProvider2_2.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetName);
		// A null id array and an empty one both count as no widget placed.
		return appWidgetIds != null && appWidgetIds.length > 0;
	}

	// 起動時処理をHelperに委譲
	private void runStartupTasks() {
		new StartupHelper(this).run();
	}

	// 選択中セルのハイライトを解除
	private void clearCellHighlight() {
		// Reads the index still stored in Prefs, which is why the click handler calls this before
		// saving the new selection.
		int index = Prefs.getInstance().getClockIndex();
		cellViews[index].setBackgroundColor(Color.TRANSPARENT);
	}

	// ホーム画面ウィジェットを更新（配置済みの場合のみ）
	private void refreshWidget() {
		Context applicationContext = getApplicationContext();
		// Skipped when no widget is placed, so leaving this screen then sends no widget update.
		if (hasWidgetInstances(applicationContext)) {
			ClockWidgetProvider2_2.updateWidget(applicationContext);
		}
	}

	// 80セルの初期化（サイズ計算・ロック状態反映・クリックリスナー設定）
	private void setupCellGrid() {
		// パディング 2dp をピクセルに変換
		int PADDING = RandomUtil.dpToPx(getApplicationContext(), 2.0f);
		// 1セルあたりのサイズ: 画面幅から左右パディングを引き、5列で均等割り
		int WIDTH_HEIGHT = (RandomUtil.getScreenWidth(this) - PADDING * 2) / 5;

		// Example: with a 1080-pixel screen and a PADDING of 6, WIDTH_HEIGHT is (1080 - 12) / 5 =
		// 213 after integer division. One params object is shared by every image and cover view,
		// so changing it later resizes all of them.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				WIDTH_HEIGHT,
				WIDTH_HEIGHT
		);

		for (int i = 0; i < cellViewIds.length; i++) {
			ImageView imgv = findViewById(cellViewIds[i][1]);
			ImageView imgcv = findViewById(cellViewIds[i][2]);

			imgv.setPadding(PADDING, PADDING, PADDING, PADDING);
			imgv.setLayoutParams(layoutParams);

			imgcv.setPadding(PADDING, PADDING, PADDING, PADDING);
			imgcv.setLayoutParams(layoutParams);

			// 解除済みセルはカバーを非表示
			if (StampStore.getInstance().isUnlocked(i)) {
				imgcv.setVisibility(View.GONE);
			} else {
				imgcv.setVisibility(View.VISIBLE);
			}

			// The frame is kept in cellViews for later highlight changes and for hiding a cover
			// after an unlock.
			cellViews[i] = findViewById(cellViewIds[i][0]);
			cellViews[i].setTag(i);

			cellViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the loop index i, so the cast unboxes it back to the tapped
					// cell's number.
					int cell_index = (int) v.getTag();
					StampStore ss = StampStore.getInstance();

					// 解除済みセルのみ選択可
					if (ss.isUnlocked(cell_index)) {
						// ハイライト解除 → 選択更新 → プレビュー更新 → 新セルハイライト
						clearCellHighlight();
						// Saved before refreshPreview and highlightCurrentCell because both of
						// them read the selection back from Prefs.
						Prefs.getInstance().setClockIndex(cell_index);
						refreshPreview();
						highlightCurrentCell();
					} else {
						// ロック中セルはダイアログを表示
						showLockedCellDialog(cell_index);
					}
				}
			});
		}
	}

	// リワード広告ボタンの状態を更新（ロード中/受取可能/0個の3パターン）
	private void setupRewardButton() {
		// Runs at startup and again when the reward dialog closes, so each run rereads the count
		// and requests a new ad.
		TextView rewardButton = findViewById(R.id.TextRewardVideo);

		// リワード広告のUIを初期化。まだロード終わってない想定でクリック不可
		rewardButton.setText(R.string.clock_activity_reward_dialog_prepare_button);
		rewardButton.setBackgroundColor(getColor(R.color.button_disabled));
		// Both the clickable and the enabled flags are cleared, so taps are ignored while no ad is
		// loaded.
		rewardButton.setClickable(false);
		rewardButton.setEnabled(false);

		// リワード広告の残り回数を取得
		int curReward = StampStore.getRewardCount();

		if (curReward > 0) {
			// 残り回数がある場合のみ広告を読み込み、ロード完了後にクリック可能にする
			rewardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.getInstance().showRewardedAd(ClockActivity.this, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
							// An index of 0 skips the whole block, including the unlock and the
							// count decrement.
							int index = StampStore.getInstance().getRandomLockedIndex();
							if (index != 0) {
								// Saves the unlock, then hides the second child of the cell frame,
								// so the grid shows the change without a rebuild.
								StampStore.getInstance().setUnlocked(index, true);
								cellViews[index].getChildAt(1).setVisibility(View.GONE);

								// The new count is computed from curReward as captured when this
								// button was set up. The button's label is refreshed only when the
								// reward dialog is closed.
								showRewardDialog(index);

								// 報酬広告の残り回数を1減らす
								StampStore.setRewardCount(curReward - 1);
							}
						}
					});
				}
			});

			// The button is enabled only once an ad is ready. A failed load leaves it in the
			// disabled preparing state set above.
			AdLoadListener listener = new AdLoadListener() {
				@Override
				public void onAdLoaded() {
					// ロード完了時:報酬広告残数を描画、ボタン有効化
					// curReward fills the placeholder in the format string.
					rewardButton.setText(String.format(getString(R.string.clock_activity_reward_random_button), curReward));
					rewardButton.setBackgroundResource(R.drawable.bg_button_flat_selector);
					rewardButton.setClickable(true);
					rewardButton.setEnabled(true);
				}

				@Override
				public void onAdFailedToLoad() {
				}
			};

			AdManager.getInstance().loadRewardedAd(this, listener);
		} else {
			// 報酬広告が0個の場合はボタンをグレーにして押せなくする
			rewardButton.setText(String.format(getString(R.string.clock_activity_reward_random_button), curReward));
			rewardButton.setBackgroundColor(getColor(R.color.button_disabled));
			rewardButton.setClickable(false);
			rewardButton.setEnabled(false);
		}
	}

	// 画面構成の初期化（ボタン・グリッド・リワードUIを配置）
	private void initViews() {
		// Must come first, because every findViewById call here and in the setup methods looks up
		// views in this layout.
		setContentView(R.layout.activity_clock);

		// Kept for the dialogs and previews that inflate clock layouts later.
		inflater = LayoutInflater.from(this);

		layoutClockPreview = findViewById(R.id.LayoutClockPreview);

		findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.ButtonAlarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RandomUtil.openAlarm(ClockActivity.this);
			}
		});

		findViewById(R.id.ButtonInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});

		findViewById(R.id.TextSetWidget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ArtsPinAppWidgetUtils.isPinSupported()) {
					ArtsPinAppWidgetUtils.requestPinAppWidget(getApplicationContext(), ClockWidgetProvider2_2.class);
				} else {
					ArtsPinAppWidgetUtils.showManualGuide(getApplicationContext());
				}
			}
		});

		/*
		 *  リワード用アドコールのセットアップ
		 */
		setupRewardButton();

		/*
		 *  時計のリスト（80個）
		 */
		setupCellGrid();
	}

	// 報酬獲得後の祝福ダイアログを表示
	private void showRewardDialog(int index) {

		// The dialog layout reuses the LayoutClockPreview id, but the lookup runs on
		// dialog_contents, so it finds the dialog's container and not the activity's preview.
		View dialog_contents = inflater.inflate(R.layout.dialog_earned_reward_clock, null);
		LinearLayout layout = dialog_contents.findViewById(R.id.LayoutClockPreview);

		final ArtsDialog dialog = new ArtsDialog(ClockActivity.this);
		dialog.setContents(dialog_contents);

		Button buttonClose = dialog_contents.findViewById(R.id.ButtonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ダイアログを閉じる前にボタンの状態を更新
				setupRewardButton();
				// setupRewardButton runs first, so the activity's button shows the decremented
				// count and starts loading a fresh ad.
				dialog.cancel();
			}
		});

		// Previews the design that was just unlocked.
		View pview = inflater.inflate(StampStore.CLOCK_LAYOUTS[index], null);
		layout.addView(pview);

		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// インフォメーションダイアログ表示
	private void showInfoDialog() {
		// A one-button message dialog whose button only cancels it.
		View dialog_contents = inflater.inflate(R.layout.dialog_message_1button, null);

		final ArtsDialog dialog = new ArtsDialog(ClockActivity.this);
		dialog.setContents(dialog_contents);

		TextView text = dialog_contents.findViewById(R.id.TextMessage);
		text.setText(R.string.clock_activity_info);

		Button positive = dialog_contents.findViewById(R.id.ButtonPositive);
		positive.setText(R.string.close);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	// ロック中セルの選択ダイアログ表示（プレビュー・スクロール・リワード広告ボタン付き）
	private void showLockedCellDialog(int cell_index) {

		// The contents, the preview container and the reward button all come from this inflation,
		// so each opening builds fresh views.
		View dialog_contents = inflater.inflate(R.layout.dialog_cannot_use_clock_reward, null);
		final LinearLayout layout = dialog_contents.findViewById(R.id.LayoutClockPreview);
		final TextView rewardButton = dialog_contents.findViewById(R.id.TextRewardVideo);

		final ArtsDialog dialog = new ArtsDialog(ClockActivity.this);
		dialog.setContents(dialog_contents);

		Button close = dialog_contents.findViewById(R.id.ButtonClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// レイヤーにプレビュー追加
		View pview = inflater.inflate(StampStore.CLOCK_LAYOUTS[cell_index], null);
		layout.addView(pview);

		// A snapshot of the locked indices taken when the dialog opens. The arrows and the reward
		// handler index into this list, and its size stays fixed even after an unlock.
		final List<Integer> unused = StampStore.getInstance().getLockedIndices();
		final int countUnused = unused.size();

		// Example: locked indices [3, 7, 12] with cell 7 give position 1, so both arrows start
		// visible. One right tap moves to position 2, shows design 12 and hides the right arrow,
		// since 2 equals 3 - 1.
		final int positionInArray = unused.indexOf(cell_index);
		// The preview container's tag holds the current list position, and it is the only state
		// shared by the arrow handlers and the reward handler.
		layout.setTag(positionInArray);

		// リワード広告の残り回数を取得
		final int curReward = StampStore.getRewardCount();

		if (curReward > 0) {
			// 報酬広告が残っていたら押すと広告を表示
			rewardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.getInstance().showRewardedAd(ClockActivity.this, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
							// The tag is read when the reward arrives, so the design unlocked is
							// the one currently previewed, which may not be the cell that opened
							// the dialog.
							int myPos = (int) layout.getTag();
							int realIndex = unused.get(myPos);

							StampStore.getInstance().setUnlocked(realIndex, true);
							cellViews[realIndex].getChildAt(1).setVisibility(View.GONE);

							showRewardDialog(realIndex);

							// The count is written from the value captured when the dialog opened.
							// This dialog then closes, and the reward dialog stays on screen.
							StampStore.setRewardCount(curReward - 1);
							dialog.cancel();
						}
					});
				}
			});

			// Same enable-on-load pattern as the activity's button, but with the dialog's own
			// label string.
			AdLoadListener listener = new AdLoadListener() {
				@Override
				public void onAdLoaded() {
					// ロード完了時:報酬広告残数を描画、ボタン有効化
					rewardButton.setText(String.format(getString(R.string.clock_activity_reward_dialog_button), curReward));
					rewardButton.setBackgroundResource(R.drawable.bg_button_flat_selector);
					rewardButton.setClickable(true);
					rewardButton.setEnabled(true);
				}

				@Override
				public void onAdFailedToLoad() {
				}
			};

			AdManager.getInstance().loadRewardedAd(this, listener);
		} else {
			// 報酬広告が0個の場合は残数表示のみ
			// No click listener is set in this branch, so tapping the button does nothing.
			rewardButton.setText(String.format(getString(R.string.clock_activity_reward_dialog_button), curReward));
		}

		Button btn_larrow = dialog_contents.findViewById(R.id.ButtonScrollLeft);
		Button btn_rarrow = dialog_contents.findViewById(R.id.ButtonScrollRight);

		// 左右ボタンで時計プレビューを切り替え
		if (positionInArray > 0) {
			// An arrow appears only where a neighbouring entry exists in the list. INVISIBLE keeps
			// the arrow's space in the layout, so the preview does not shift.
			btn_larrow.setVisibility(View.VISIBLE);
		} else {
			btn_larrow.setVisibility(View.INVISIBLE);
		}
		if (positionInArray < countUnused-1) {
			btn_rarrow.setVisibility(View.VISIBLE);
		} else {
			btn_rarrow.setVisibility(View.INVISIBLE);
		}

		btn_larrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visibility rules keep myPos within 0 to countUnused-1, because the left
				// arrow is hidden at position 0 and the right arrow at the last position.
				int myPos = (int) layout.getTag();
				myPos--;
				layout.setTag(myPos);

				// The old preview is removed before the new one is inflated, so the container
				// holds a single clock.
				layout.removeAllViews();
				View pview = inflater.inflate(StampStore.CLOCK_LAYOUTS[unused.get(myPos)], null);
				layout.addView(pview);

				if (myPos > 0) {
					btn_larrow.setVisibility(View.VISIBLE);
				} else {
					btn_larrow.setVisibility(View.INVISIBLE);
				}
				if (myPos < (countUnused-1)) {
					btn_rarrow.setVisibility(View.VISIBLE);
				} else {
					btn_rarrow.setVisibility(View.INVISIBLE);
				}
			}
		});

		btn_rarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left arrow, stepping forward through the list.
				int myPos = (int) layout.getTag();
				myPos++;
				layout.setTag(myPos);

				layout.removeAllViews();
				View pview = inflater.inflate(StampStore.CLOCK_LAYOUTS[unused.get(myPos)], null);
				layout.addView(pview);

				if (myPos > 0) {
					btn_larrow.setVisibility(View.VISIBLE);
				} else {
					btn_larrow.setVisibility(View.INVISIBLE);
				}
				if (myPos < (countUnused-1)) {
					btn_rarrow.setVisibility(View.VISIBLE);
				} else {
					btn_rarrow.setVisibility(View.INVISIBLE);
				}
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 選択中の時計プレビューをビューに反映
	private void refreshPreview() {
		// 現在の時計を表示
		int curStampIndex = Prefs.getInstance().getClockIndex();
		// Clearing first keeps a single preview, since this runs on every resume and on every
		// change of selection.
		layoutClockPreview.removeAllViews();
		View pview = inflater.inflate(StampStore.CLOCK_LAYOUTS[curStampIndex], null);
		layoutClockPreview.addView(pview);
	}

	// 初回表示・復帰時の画面リフレッシュ（プレビュー＋ハイライトを一括更新）
	private void refreshAll() {
		// Called from onResume, so the preview and highlight are redrawn from Prefs each time the
		// screen returns.
		refreshPreview();

		// 選択中の時計をハイライト表示
		highlightCurrentCell();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ステータスバーの色を設定
		RandomUtil.setStatusBarColor(ClockActivity.this, R.color.stamp_statusbar_color);

		// Loaded before initViews because the grid and the reward button read lock state and the
		// reward count from it.
		StampStore.getInstance().load();

		initViews();
		runStartupTasks();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pushes the current selection to any placed widget whenever the screen is left, so a
		// change made here reaches the home screen.
		refreshWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshAll();
	}

}
