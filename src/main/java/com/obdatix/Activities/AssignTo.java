/*
 * Lets the user tag one or more stored snapshots with at most one body region, one disorder and
 * one pathology, chosen from check boxes in three collapsible sections, plus free-text notes. The
 * "Source" intent extra names the screen whose static selection is updated. Pressing the assign
 * button rewrites each chosen snapshot's database row, keeping the stored value for any section
 * left unchecked, then leaves. The three section strings are shared between the check box
 * listener, which keeps each group single-choice, and the update methods, which read them. Leaving
 * before a successful update asks for confirmation, and each visit tries to show an ad image and
 * reports a page-visit count.
 */
package com.obdatix.Activities;

import Categories.Disorder;
import Categories.Pathology;
import Categories.Region;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdatix.Api.PageVisitorsAPI;
import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.PageNames;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnCounterCompleted;
import com.obdatix.Objects.RecordSnap;
import com.quavezo.Helpers.InternetMethods;

import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Acts as its own listener for button clicks, check box changes and the visitor-counter callback,
 * so each handler tells views apart by comparing the view reference with the injected fields.
 */
public class AssignTo extends RoboActivity implements View.OnClickListener, OnCounterCompleted,
		CompoundButton.OnCheckedChangeListener {

	@InjectView(R.id.assignTo_home_btn)
	Button homeBtn;

	@InjectView(R.id.assignTo_disorderData_relativeLayout)
	RelativeLayout disorderData;

	@InjectView(R.id.assignTo_disorderHeader_relativeLayout)
	RelativeLayout disorderHeader;

	@InjectView(R.id.assignTo_disorderExpand_imageView)
	ImageView disorderExpandImage;

	@InjectView(R.id.assignTo_regionData_relativeLayout)
	RelativeLayout regionData;

	@InjectView(R.id.assignTo_regionHeader_relativeLayout)
	RelativeLayout regionHeader;

	@InjectView(R.id.assignTo_regionExpand_imageView)
	ImageView regionExpandImage;

	@InjectView(R.id.assignTo_pathologyData_relativeLayout)
	RelativeLayout pathologyData;

	@InjectView(R.id.assignTo_pathologyHeader_relativeLayout)
	RelativeLayout pathologyHeader;

	@InjectView(R.id.assignTo_pathologyExpand_imageView)
	ImageView pathologyExpandImage;

	@InjectView(R.id.assignTo_notes_editText)
	EditText notesEditText;

	@InjectView(R.id.assignTo_assignDocs_button)
	Button assignDocs;

	@InjectView(R.id.assignTo_pathologyCongenital_CheckBox)
	CheckBox pathologyCongenital;
	@InjectView(R.id.assignTo_pathologyInflammatory_CheckBox)
	CheckBox pathologyInflammatory;
	@InjectView(R.id.assignTo_pathologyMetabolic_CheckBox)
	CheckBox pathologyMetabolic;
	@InjectView(R.id.assignTo_pathologyMiscellaneou_CheckBox)
	CheckBox pathologyMiscellaneou;
	@InjectView(R.id.assignTo_pathologyNeoplastic_CheckBox)
	CheckBox pathologyNeoplastic;
	@InjectView(R.id.assignTo_pathologyTraumatic_CheckBox)
	CheckBox pathologyTraumatic;

	@InjectView(R.id.assignTo_disorderBone_CheckBox)
	CheckBox disorderBone;
	@InjectView(R.id.assignTo_disorderMuscle_CheckBox)
	CheckBox disorderMuscle;
	@InjectView(R.id.assignTo_disorderJoint_CheckBox)
	CheckBox disorderJoint;
	@InjectView(R.id.assignTo_disorderNerve_CheckBox)
	CheckBox disorderNerve;

	@InjectView(R.id.assignTo_regionBack_CheckBox)
	CheckBox regionBack;
	@InjectView(R.id.assignTo_regionHead_CheckBox)
	CheckBox regionHead;
	@InjectView(R.id.assignTo_regionLowerLimb_CheckBox)
	CheckBox regionLowerLimb;
	@InjectView(R.id.assignTo_regionNeck_CheckBox)
	CheckBox regionNeck;
	@InjectView(R.id.assignTo_regionPelvis_CheckBox)
	CheckBox regionPelvis;
	@InjectView(R.id.assignTo_regionUpperLimb_CheckBox)
	CheckBox regionUpperLimb;

	@InjectView(R.id.assignTo_adds_image)
	ImageView addsImg;

	// Database Object -------------------------------------------------------------------------------------
	DatabaseHandler dbHandler = new DatabaseHandler(this);

	/**
	 * Track whether each section's check box panel is shown; they start false, so the first header
	 * tap opens a section and the next closes it.
	 */
	boolean isRegionOpened = false;
	boolean isDisorderOpened = false;
	boolean isPathologyOpened = false;

	/**
	 * Hold the current pick per section as a category constant; an empty string means nothing is
	 * picked there, and the update methods then keep the snapshot's own value.
	 */
	String disorderStr = "";
	String pathologyStr = "";
	String regionStr = "";

	/**
	 * Set from the "Source" extra in onCreate and compared in onClick against four screen names to
	 * choose which static selection to update.
	 */
	String source = "";

	// Activity Status -----------------------------------------------------------------------------
	boolean isFinished = false;

	// Adds
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// Count Page Visitor
	PageVisitorsAPI callPageVisitor;

	/**
	 * Sets up the screen, wires every header, button and check box to this activity, then loads
	 * the ad and counts the visit.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));

		// RoboGuice fills the injected view fields when the content view is set, so the listener
		// wiring below must come after this call.
		setContentView(R.layout.assign_to_layout);

		source = getIntent().getStringExtra("Source");
		homeBtn.setOnClickListener(this);
		disorderHeader.setOnClickListener(this);
		regionHeader.setOnClickListener(this);
		pathologyHeader.setOnClickListener(this);
		assignDocs.setOnClickListener(this);

		regionHead.setOnCheckedChangeListener(this);
		regionNeck.setOnCheckedChangeListener(this);
		regionBack.setOnCheckedChangeListener(this);
		regionPelvis.setOnCheckedChangeListener(this);
		regionUpperLimb.setOnCheckedChangeListener(this);
		regionLowerLimb.setOnCheckedChangeListener(this);

		disorderMuscle.setOnCheckedChangeListener(this);
		disorderBone.setOnCheckedChangeListener(this);
		disorderJoint.setOnCheckedChangeListener(this);
		disorderNerve.setOnCheckedChangeListener(this);

		pathologyCongenital.setOnCheckedChangeListener(this);
		pathologyTraumatic.setOnCheckedChangeListener(this);
		pathologyInflammatory.setOnCheckedChangeListener(this);
		pathologyNeoplastic.setOnCheckedChangeListener(this);
		pathologyMetabolic.setOnCheckedChangeListener(this);
		pathologyMiscellaneou.setOnCheckedChangeListener(this);

		// Both calls also catch and log their own failures, so a failed ad or visitor count does
		// not stop the screen.
		try {
			displayAdds();
			setPageVisitors();
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches on the clicked view: the assign button updates and leaves, home asks before going
	 * to the home screen, and each section header toggles its panel.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v == assignDocs) {
				// Source picks which screen's static selection to update. A missing Source extra
				// makes source null, and the NullPointerException here is caught below as a
				// toast.
				if (source.equals("SubcategoryBasicFilter")) {
					updateSubcategoryItems(SubcategoryBasicFilter.selectedSnapshots);
				} else {
					if (source.equals("GridSelect")) {
						updateSubcategoryItems(GridSelect.selectedSnapshots);
					} else {
						if (source.equals("AdvancedDisplay")) {
							updateSubcategoryItems(AdvancedDisplay.selectedSnapshots);
						} else {
							if (source.equals("ShowDocs")) {
								updateSubcategoryItems(ShowDocs.selectedSnapshot);
							}
						}
					}
				}
				// After a successful update isFinished is true, so this closes the screen at once;
				// if the update failed or Source matched none of the four names, isFinished is
				// still false and the leave dialog appears instead.
				onBackPressed();
			} else {
				if (v == homeBtn) {
					goHome();
				} else {
					// Each header toggle flips the panel's visibility, its arrow image and its
					// flag together, so the flag keeps matching what is shown.
					if (v == regionHeader) {
						if (isRegionOpened) {
							regionData.setVisibility(View.GONE);
							regionExpandImage
									.setImageResource(R.drawable.closed_arrow);
							isRegionOpened = false;
						} else {
							regionData.setVisibility(View.VISIBLE);
							regionExpandImage
									.setImageResource(R.drawable.open_arrow);
							isRegionOpened = true;
						}
					} else {
						if (v == disorderHeader) {
							if (isDisorderOpened) {
								disorderData.setVisibility(View.GONE);
								disorderExpandImage
										.setImageResource(R.drawable.closed_arrow);
								isDisorderOpened = false;
							} else {
								disorderData.setVisibility(View.VISIBLE);
								disorderExpandImage
										.setImageResource(R.drawable.open_arrow);
								isDisorderOpened = true;
							}
						} else {
							if (v == pathologyHeader) {
								if (isPathologyOpened) {
									pathologyData.setVisibility(View.GONE);
									pathologyExpandImage
											.setImageResource(R.drawable.closed_arrow);
									isPathologyOpened = false;
								} else {
									pathologyData.setVisibility(View.VISIBLE);
									pathologyExpandImage
											.setImageResource(R.drawable.open_arrow);
									isPathologyOpened = true;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rewrites every snapshot in the list with the current picks and notes, then shows how many
	 * were saved. The notes are always the text box's content, even when empty, with no fallback
	 * to the snapshot's own notes. A null list fails at size(), which the outer catch reports,
	 * leaving isFinished false.
	 */
	public void updateSubcategoryItems(ArrayList<RecordSnap> selectedItems) {
		try {
			int counter = 0;
			// The user's picks are copied here because checkEmptyData overwrites empty section
			// fields with each snapshot's stored values.
			String region = regionStr, disorder = disorderStr, pathology = pathologyStr;
			for (int index = 0; index < selectedItems.size(); index++) {
				try {
					RecordSnap snapshot = selectedItems.get(index);
					// Resetting before each snapshot keeps one snapshot's stored value from
					// carrying over: with no region picked and snapshots A (region X) and B
					// (region Y), B would otherwise be saved with X.
					regionStr = region; disorderStr = disorder; pathologyStr = pathology;
					checkEmptyData(snapshot);

					// The new record is built first, so a failure there leaves the old row; then the
					// row for this picture path is removed and added again with the new values.
					RecordSnap rewritten = new RecordSnap(LoginData.loginUser
							.getEmail(), snapshot.getPicPath(), regionStr,
							disorderStr, pathologyStr,
							snapshot.getDate(), notesEditText.getText()
									.toString(), snapshot.getCameraMode());
					dbHandler.deleteSnapshotByPicturePath(snapshot
							.getPicPath());
					dbHandler.addSnapshot(rewritten);
					// Counts only snapshots whose row was rewritten; a failure on one item is
					// reported and the loop goes on with the next, so with five items and one
					// failure the toast reads "4 items updated".
					counter++;
				} catch (Exception e) {
					Log.d("Exception", e.getMessage());
					Toast.makeText(this, "Error happen, try again later ",
							Toast.LENGTH_SHORT).show();
				} catch (Error e) {
					Log.d("Exception", e.getMessage());
					Toast.makeText(this, "Error happen, try again later ",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Set once the loop ends, even if some items failed, so onBackPressed then leaves
			// without asking.
			isFinished = true;
			Toast.makeText(this, counter + " items updated", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same rewrite for the single snapshot from ShowDocs; no reset of the section fields is needed
	 * because only one snapshot is filled in. Any failure is reported and leaves isFinished false,
	 * so the following back press asks before leaving.
	 */
	public void updateSubcategoryItems(RecordSnap selectedItem) {
		try {
			checkEmptyData(selectedItem);
			RecordSnap rewritten = new RecordSnap(LoginData.loginUser.getEmail(),
					selectedItem.getPicPath(), regionStr, disorderStr,
					pathologyStr, selectedItem.getDate(), notesEditText
							.getText().toString(), selectedItem.getCameraMode());
			dbHandler.deleteSnapshotByPicturePath(selectedItem.getPicPath());
			dbHandler.addSnapshot(rewritten);
			isFinished = true;
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Leaves directly once an update has succeeded; otherwise asks whether to discard the picks.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (isFinished) {
				super.onBackPressed();
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Leave Page ?");
				alertDialog.setMessage("All unsaved data will be lost.");
				alertDialog.setButton("Leave",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Calls the superclass method directly, because calling
								// onBackPressed here would re-enter this override and show the
								// dialog again while isFinished is still false.
								AssignTo.super.onBackPressed();
							}
						});
				alertDialog.setButton2("Stay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						});
				alertDialog.show();
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same gate as onBackPressed, but the leave path opens the home screen instead of going back.
	 */
	public void goHome() {
		try {
			if (isFinished) {
				Intent goHome = new Intent(this, HomeScreen.class);
				// FLAG_ACTIVITY_CLEAR_TOP makes Android, when a home screen is already in the
				// task, finish the activities above it, this one included, so going back from home
				// does not return here.
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goHome);
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Leave Page ?");
				alertDialog.setMessage("All unsaved data will be lost.");
				alertDialog.setButton("Leave",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent goHome = new Intent(AssignTo.this,
										HomeScreen.class);
								goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(goHome);
							}
						});
				alertDialog.setButton2("Stay",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						});
				alertDialog.show();
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills each section the user left empty with the snapshot's stored value, so saving does not
	 * blank it.
	 */
	public void checkEmptyData(RecordSnap snapshot) {
		// An empty section string is the "nothing picked" marker set by onCheckedChanged; only
		// those sections are filled, so a picked value always wins over the stored one.
		try {
			if (pathologyStr.equals("")) {
				pathologyStr = snapshot.getPathology();
			}
			if (regionStr.equals("")) {
				regionStr = snapshot.getRegion();
			}
			if (disorderStr.equals("")) {
				disorderStr = snapshot.getDisorder();
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
			Toast.makeText(this, "Error happen, try again later ",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads this page's ad image by appending the page's entry from the shared ad map to the host
	 * address; failures are only logged, so the screen works without the image.
	 */
	public void displayAdds() {
		try {
			imageLoader.displayImage(HostData.hostLink
					+ Constants.addValuesMap.get(PageNames.assignPageAddName),
					addsImg, Constants.options);
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Reports one visit for this page to the server when online; otherwise keeps a running count
	 * in default shared preferences, under the page's ad name, to send later.
	 */
	private void setPageVisitors() {
		try {
			if (InternetMethods.checkInternetConnection(this)) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);

				// The stored count is kept as a string, and "0" is the default when nothing was
				// saved.
				String pageCountStr = prefs.getString(
						PageNames.assignPageAddName, "0");

				// Buffered offline visits are sent together with this one, and the store is reset
				// as the request is started: after three offline visits the value is "3", so this
				// visit sends "4" and writes "0".
				if (Integer.parseInt(pageCountStr) > 0) {
					String newCounter = String
							.valueOf(Integer.parseInt(pageCountStr) + 1);

					prefs.edit()
							.putString(PageNames.assignPageAddName, "0")
							.commit();

					callPageVisitor = new PageVisitorsAPI(this);
					callPageVisitor.execute(PageNames.assignPageAddName,
							newCounter);
				} else {
					callPageVisitor = new PageVisitorsAPI(this);
					callPageVisitor
							.execute(PageNames.assignPageAddName, "1");
				}
			} else {
				// Without a connection the visit is only added to the stored count, so "2" becomes
				// "3".
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);

				String pageCountStr = prefs.getString(
						PageNames.assignPageAddName, "0");

				// Here and above, a stored value that is not a whole number makes parseInt throw;
				// the catch below only logs it and the visit is not counted.
				String newCounter = String
						.valueOf(Integer.parseInt(pageCountStr) + 1);

				prefs.edit()
						.putString(PageNames.assignPageAddName, newCounter)
						.commit();
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		} catch (Error e) {
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Required by OnCounterCompleted; the body is empty, so finishing the visit count changes
	 * nothing on this screen.
	 */
	@Override
	public void onCounterCompleted() {
	}

	/**
	 * Keeps the three section strings in step with the check boxes. Checking a box stores its
	 * category constant and makes it the only checked box of its group; unchecking one clears its
	 * section.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// For example, with Neck checked, checking Head sets regionStr to the head constant,
			// and changeSelect then unchecks Neck.
			if (isChecked) {
				if (buttonView == regionHead) {
					regionStr = Region.head;
					changeSelect(buttonView, "Region");
				} else {
					if (buttonView == regionNeck) {
						regionStr = Region.neck;
						changeSelect(buttonView, "Region");
					} else {
						if (buttonView == regionBack) {
							regionStr = Region.back;
							changeSelect(buttonView, "Region");
						} else {
							if (buttonView == regionPelvis) {
								regionStr = Region.pelvis;
								changeSelect(buttonView, "Region");
							} else {
								if (buttonView == regionUpperLimb) {
									regionStr = Region.upperLimb;
									changeSelect(buttonView, "Region");
								} else {
									if (buttonView == regionLowerLimb) {
										regionStr = Region.lowerLimb;
										changeSelect(buttonView, "Region");
									} else {
										if (buttonView == disorderMuscle) {
											disorderStr = Disorder.muscle;
											changeSelect(buttonView, "Disorder");
										} else {
											if (buttonView == disorderBone) {
												disorderStr = Disorder.bone;
												changeSelect(buttonView,
														"Disorder");
											} else {
												if (buttonView == disorderJoint) {
													disorderStr = Disorder.joint;
													changeSelect(buttonView,
															"Disorder");
												} else {
													if (buttonView == disorderNerve) {
														disorderStr = Disorder.nerve;
														changeSelect(buttonView,
																"Disorder");
													} else {
														if (buttonView == pathologyCongenital) {
															pathologyStr = Pathology.congenital;
															changeSelect(
																	buttonView,
																	"Pathology");
														} else {
															if (buttonView == pathologyTraumatic) {
																pathologyStr = Pathology.traumatic;
																changeSelect(
																		buttonView,
																		"Pathology");
															} else {
																if (buttonView == pathologyInflammatory) {
																	pathologyStr = Pathology.inflammatory;
																	changeSelect(
																			buttonView,
																			"Pathology");
																} else {
																	if (buttonView == pathologyNeoplastic) {
																		pathologyStr = Pathology.neoplastic;
																		changeSelect(
																				buttonView,
																				"Pathology");
																	} else {
																		if (buttonView == pathologyMetabolic) {
																			pathologyStr = Pathology.metabolic;
																			changeSelect(
																					buttonView,
																					"Pathology");
																		} else {
																			if (buttonView == pathologyMiscellaneou) {
																				pathologyStr = Pathology.miscellaneou;
																				changeSelect(
																						buttonView,
																						"Pathology");
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

			} else {
				// This branch also runs when changeSelect unchecks the previous pick of a group,
				// which blanks the section string that changeSelect then puts back. If the user
				// unchecks the only checked box, the section stays empty and the stored value is
				// kept on save.
				if (buttonView == regionBack || buttonView == regionHead
						|| buttonView == regionNeck
						|| buttonView == regionPelvis
						|| buttonView == regionUpperLimb
						|| buttonView == regionLowerLimb) {
					regionStr = "";
				} else {
					if (buttonView == disorderMuscle
							|| buttonView == disorderBone
							|| buttonView == disorderJoint
							|| buttonView == disorderNerve) {
						disorderStr = "";
					} else {
						if (buttonView == pathologyCongenital
								|| buttonView == pathologyTraumatic
								|| buttonView == pathologyInflammatory
								|| buttonView == pathologyNeoplastic
								|| buttonView == pathologyMetabolic
								|| buttonView == pathologyMiscellaneou) {
							pathologyStr = "";
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}
	}

	/**
	 * Makes the given box the only checked one in its section. The section must be exactly
	 * "Region", "Disorder" or "Pathology"; any other text unchecks nothing but still checks the
	 * box.
	 */
	public void changeSelect(CompoundButton buttonView, String section) {
		try {
			// Saves all three strings because the listener runs for each box unchecked below and
			// can clear its section's string.
			String region = regionStr, disorder = disorderStr, pathology = pathologyStr;
			if (section.equals("Region")) {
				regionHead.setChecked(false);
				regionNeck.setChecked(false);
				regionBack.setChecked(false);
				regionPelvis.setChecked(false);
				regionLowerLimb.setChecked(false);
				regionUpperLimb.setChecked(false);
			} else {
				if (section.equals("Disorder")) {
					disorderBone.setChecked(false);
					disorderMuscle.setChecked(false);
					disorderJoint.setChecked(false);
					disorderNerve.setChecked(false);
				} else {
					if (section.equals("Pathology")) {
						pathologyCongenital.setChecked(false);
						pathologyInflammatory.setChecked(false);
						pathologyMiscellaneou.setChecked(false);
						pathologyMetabolic.setChecked(false);
						pathologyTraumatic.setChecked(false);
						pathologyNeoplastic.setChecked(false);
					}
				}
			}
			// Restores the clicked box, which the loop above also unchecked, and the values that
			// unchecking the other boxes cleared.
			regionStr = region; disorderStr = disorder; pathologyStr = pathology;
			buttonView.setChecked(true);
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}
	}
}
