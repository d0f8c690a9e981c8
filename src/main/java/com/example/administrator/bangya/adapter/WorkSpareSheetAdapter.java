/*
 * Binds the rows of a sub table to list items, showing up to four visible columns per row and
 * letting the user open a row's detail screen, toggle inline checkbox columns, or switch into a
 * multi-select mode. Column definitions arrive as string maps (columnName, columnTitle,
 * columnType, options, readOnly, isHide) and rows as object maps keyed by column name plus _id;
 * res, resall and sdd replace both lists and refresh. getView wires each item's listeners, setName
 * and setvalues fill labels and formatted values, and an inline checkbox click goes through
 * submit, which posts the changed row on a worker thread and reports back through handler.
 * Selection state lives in isSelected keyed by row _id, and the hosting Activity hears about
 * selections and long presses through the Butreturn callback.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.HistoricalWorkorder;
import com.example.administrator.bangya.workorder.WorkFormSheetActivity;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two copies of the column list, the row list, per-row selection flags and the edit and
 * select-all flags that getView reads on every bind; each method that changes data or mode ends
 * with notifyDataSetChanged so the list redraws.
 */
public class WorkSpareSheetAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Visible columns only: after each copy in, entries whose isHide value is "0" are removed, and
	 * positions 0 to 3 of what is left decide which columns an item shows.
	 */
	public List<Map<String, String>> listmap = new ArrayList<>();
	/**
	 * Full column list including hidden ones; it is not filtered here and is what gets saved to
	 * SharedPreferences before the detail screen opens.
	 */
	public List<Map<String, String>> listmap2 = new ArrayList<>();
	/**
	 * Row data, one map per row keyed by column name plus _id; it is kept by reference, not
	 * copied, so submit's writes into these maps are seen by whoever passed the list in.
	 */
	public List<Map<String, Object>> infomap = new ArrayList<>();
	public Activity context;
	public String tabid;
	private boolean isread;// 是否只读
	public String advancedname;// 字段名
	private boolean isnew;
	private String json;
	public String rowid;
	/**
	 * Per-column permission maps; only the entry under zccolumnId is read, and its "edit" flag,
	 * when false, locks every inline checkbox in the item.
	 */
	private Map<String, Map<String, Boolean>> assetAttribute = new HashMap<>();
	public String ticket_create_unique_id;
	private boolean isbianji; // 是否编辑
	private boolean isquanxuan;// 是否全选
	/**
	 * Row selection keyed by the string form of each row's _id; rebuilt from scratch by init, sdd
	 * and setquanxuan, and read by getView to restore a recycled item's checkbox.
	 */
	public Map<String, Boolean> isSelected;

	/**
	 * Keys assetAttribute and is sent as columnId in both the save request and the detail intent.
	 */
	private String zccolumnId;

	/**
	 * Optional listener; every call site checks it for null, so the adapter works without one.
	 */
	private Butreturn butreturn;


	
	public Butreturn getButreturn() {
		return butreturn;
	}

	public void setButreturn(Butreturn butreturn) {
		this.butreturn = butreturn;
	}

	/**
	 * 父activity多选回调
	 */
	public interface Butreturn {
		/**
		 * Fired after a long press has already switched the adapter into edit mode.
		 */
		void onLongClic(); // 多选回调
		
		/**
		 * The first boolean is true for selection changes (row tap in edit mode or checkbox tap)
		 * and false for the add-image tap, which passes false as the checked state too.
		 */
		void back(String id, int position, boolean ischeck, boolean ischeck1);//按钮回调传递数据

	}

	/**
	 * 构造方法
	 */
	public WorkSpareSheetAdapter(Activity context,
			LayoutInflater layoutInflater,
			List<Map<String, String>> listmap,
			List<Map<String, Object>> infomap, String tabid, boolean isread,
			String advancedname, String rowid, boolean isnew,
			String ticket_create_unique_id,
			Map<String, Map<String, Boolean>> assetAttribute,String zccolumnId,String json) {
		this.layoutInflater = layoutInflater;
		// The incoming column list is copied into both listmap and listmap2 rather than kept, so
		// filtering hidden columns in init does not alter the caller's list; the rows list is
		// stored as given.
		listmap2.clear();
		this.listmap.clear();
		this.listmap.addAll(listmap);
		listmap2.addAll(listmap);
		this.infomap = infomap;
		this.context = context;
		this.tabid = tabid;
		this.isread = isread;
		this.advancedname = advancedname;
		this.rowid = rowid;
		this.isnew = isnew;
		this.ticket_create_unique_id = ticket_create_unique_id;
		this.assetAttribute = assetAttribute;
		this.zccolumnId = zccolumnId;
		this.json=json;
		// The dialog must exist before any checkbox click can reach submit; init then builds the
		// all-false selection map and strips hidden columns.
		dia = new TintDialog(context);
		init();
	}

	/**
	 * 初始化选择一样
	 */
	public void init() {
		// Every row starts unselected; two rows with the same _id share one entry.
		isSelected = new HashMap<String, Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(Utils.valueOf(infomap.get(i).get("_id")), false);
		}
		// Removes columns whose isHide is exactly "0" through the iterator so the list can shrink
		// while being walked; running it again on an already filtered list removes nothing more.
		// Example: columns A (isHide 1), B (isHide 0), C (no isHide) leave A and C, so C becomes
		// the second shown column.
		Iterator<Map<String, String>> it = listmap.iterator();
		// 删除状态列
		while (it.hasNext()) {
			Map<String, String> listmap = it.next();
			if (listmap.containsKey("isHide")
					&& listmap.get("isHide").equals("0")) {
				it.remove();
			}
		}
	}

	/**
	 * Entering or leaving edit mode clears every selection and the select-all flag; init also
	 * re-filters listmap, which changes nothing since it was filtered already.
	 */
	public void setBianJi(boolean state) {
		init();
		isbianji = state;
		isquanxuan=false;
		notifyDataSetChanged();
	}

	/**
	 * Replaces columns and rows and resets all selections to false; edit mode is left as it was.
	 */
	public void res(List<Map<String, String>> listmap,
			List<Map<String, Object>> infomap) {
		listmap2.clear();
		this.listmap.clear();
		this.listmap.addAll(listmap);
		listmap2.addAll(listmap);
		this.infomap = infomap;
		init();
		notifyDataSetChanged();
	}

	/**
	 * Same data replacement as res, but the existing isSelected map is kept, so selections stay
	 * attached to row ids that were already in it; a row whose id was not in the old map has no
	 * entry.
	 */
	public void resall(List<Map<String, String>> listmap,
			List<Map<String, Object>> infomap) {
		listmap2.clear();
		this.listmap.clear();
		this.listmap.addAll(listmap);
		listmap2.addAll(listmap);
		this.infomap = infomap;
		Iterator<Map<String, String>> it = this.listmap.iterator();
		// 删除状态列
		while (it.hasNext()) {
			Map<String, String> map = it.next();
			if (map.containsKey("isHide")
					&& map.get("isHide").equals("0")) {
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the data and restores a selection: a row is marked selected when its _id equals one
	 * of the given ids, and the select-all flag is taken from the argument. Example: rows with _id
	 * 7, 8, 9 and ids containing only 8 give 7 false, 8 true, 9 false.
	 */
	public void sdd(List<Map<String, String>> listmap,
			List<Map<String, Object>> infomap, List<String> ids,
			boolean isquanxuan) {
		this.isquanxuan = isquanxuan;
		listmap2.clear();
		this.listmap.clear();
		this.listmap.addAll(listmap);
		listmap2.addAll(listmap);
		this.infomap = infomap;
		isSelected = new HashMap<String, Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(Utils.valueOf(infomap.get(i).get("_id")), false);
				for (int j = 0; j < ids.size(); j++) {
					if (infomap.get(i).get("_id").equals(ids.get(j))) {
						isSelected.put(Utils.valueOf(infomap.get(i).get("_id")),
								true);
					}
				}

		}
		Iterator<Map<String, String>> it = this.listmap.iterator();
		// 删除状态列
		while (it.hasNext()) {
			Map<String, String> map = it.next();
			if (map.containsKey("isHide")
					&& map.get("isHide").equals("0")) {
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears all selections and the select-all flag while keeping edit mode and the data.
	 */
	public void ref() {
		init();
		isquanxuan = false;
		notifyDataSetChanged();
	}

	/**
	 * Marks every current row selected and sets the flag that makes getView check every item's
	 * box, including rows bound later.
	 */
	public void setquanxuan() {
		isSelected = new HashMap<String, Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(Utils.valueOf(infomap.get(i).get("_id")), true);
		}
		isquanxuan = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One list item per data row; columns only shape what each item shows.
		return infomap.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object and a zero id are returned; the click handlers in getView index infomap
		// by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent; the holder caches every child lookup so recycled views
			// skip findViewById.
			convertView = layoutInflater.inflate(R.layout.work_sheet_item, null);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.workorder_text1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.workorder_text2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.workorder_text3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.workorder_text4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.workorder_text5);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.workorder_text6);
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.workorder_text7);
			viewHolder.textView8 = (TextView) convertView.findViewById(R.id.workorder_text8);
			viewHolder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
			viewHolder.checkBox2 = (CheckBox) convertView.findViewById(R.id.checkBox2);
			viewHolder.checkBox3 = (CheckBox) convertView.findViewById(R.id.checkBox3);
			viewHolder.checkBox4 = (CheckBox) convertView.findViewById(R.id.checkBox4);
			viewHolder.checkview1 = convertView.findViewById(R.id.checkview1);
			viewHolder.checkview2 = convertView.findViewById(R.id.checkview2);
			viewHolder.checkview3 = convertView.findViewById(R.id.checkview3);
			viewHolder.checkview4 = convertView.findViewById(R.id.checkview4);
			viewHolder.imageView= (ImageView) convertView.findViewById(R.id.addimage);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			viewHolder.lishigongdan = (ImageView) convertView.findViewById(R.id.lishigongdan);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView
					.getTag();
		}
        //是否有历史工单按钮
		viewHolder.lishigongdan.setVisibility(View.GONE);
		// The history button is reset to hidden on each bind because the view may be recycled,
		// then shown if any visible column is named formauthaccount; the row's own formauthaccount
		// value, or an empty string when absent, is passed to the history screen.
		for (int i = 0; i < listmap.size(); i++) {

			if (listmap.get(i).get("columnName").equals("formauthaccount")) {

				viewHolder.lishigongdan.setVisibility(View.VISIBLE);
				break;

			}

		}
		viewHolder.lishigongdan.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HistoricalWorkorder.class);
                intent.putExtra("tab_id", tabid);
                Object object = infomap.get(position).get("formauthaccount");
                String account = object == null ? "" : object.toString();
                intent.putExtra("formauthaccount", account);
                context.startActivity(intent);
				context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
		});
		/**
		 * 配置名字
		 */
		setName(viewHolder);
		// Labels are filled before values; both read the same first four entries of listmap, so
		// each label slot and its value slot refer to the same column.
		setvalues(position, viewHolder);// 选项中数据
		// The add image is shown only outside edit mode and reports the row id with both flags
		// false.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (butreturn != null) {
					butreturn.back(Utils.valueOf(infomap.get(position).get("_id")),
							position,false,false);
				}
			}
		});


			// Outside edit mode a row tap opens the detail form; in edit mode the same tap toggles
			// the row's checkbox by hand, stores the new state under the row id and reports it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isbianji) {
						viewHolder.checkBox.setChecked(!viewHolder.checkBox
								.isChecked());
						isSelected.put(Utils.valueOf(infomap.get(position).get("_id")),
								viewHolder.checkBox.isChecked());
						if (butreturn != null) {
							butreturn.back(Utils.valueOf(infomap.get(position).get("_id")),
									position,true,viewHolder.checkBox.isChecked());
						}
						
					} else {

						// Saves the full unfiltered column list as JSON in the cascade
						// preferences; commit writes synchronously, so the write has finished
						// before the detail screen is started.
						SharedPreferences sp2= MyApplication.getContext().getSharedPreferences("cascade",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor2=sp2.edit();editor2.putString("zichanbiao", JsonUtil.objectToString(listmap2));editor2.commit();
						Intent intent = new Intent(context,
								WorkFormSheetActivity.class);
						intent.putExtra("infomap", (Serializable) infomap
								.get(position));
						intent.putExtra("position", position);
						intent.putExtra("tableId", tabid);
						intent.putExtra("advancedname", advancedname);
						intent.putExtra("isread", isread);
						intent.putExtra("rowId", rowid);
						intent.putExtra("isnew", isnew);
						intent.putExtra("columnId", zccolumnId);
						intent.putExtra("ticket_create_unique_id",
								ticket_create_unique_id);
						intent.putExtra("json", json);
						Bundle bundle = new Bundle();
						bundle.putSerializable("assetAttribute",
								(Serializable) assetAttribute);
						intent.putExtras(bundle);
						intent.putExtra("laiyuan", true);
						// Request code 20 lets the hosting Activity recognise this screen's result
						// in its onActivityResult.
						context.startActivityForResult(intent, 20);
					}
				}
			});

			// 复选框选择值回调
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A CheckBox toggles itself before its click listener runs, so isChecked here
					// is already the new state; it is stored and reported the same way as a row
					// tap in edit mode.
					isSelected.put(Utils.valueOf(infomap.get(position).get("_id")),
							viewHolder.checkBox.isChecked());
					if (butreturn != null) {
						butreturn.back(Utils.valueOf(infomap.get(position).get("_id")),
								position,true,viewHolder.checkBox.isChecked());
					}

				}
			});

			// Edit mode swaps the add image for the selection checkbox.
			if (isbianji) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.imageView.setVisibility(View.GONE);
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}

			// Restores the recycled checkbox from the row's stored selection; select-all then
			// forces it checked regardless of the map.
			viewHolder.checkBox.setChecked(isSelected.get(Utils.valueOf(infomap.get(position).get("_id"))));
			if (isquanxuan) {
				viewHolder.checkBox.setChecked(true);
			}
		// 配置长按监听
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press on a row enters edit mode, clearing prior selections, and then
				// tells the host.
				setBianJi(true);
				if (butreturn != null) {
					butreturn.onLongClic();
				}
				// Returning false leaves the long press unconsumed, so the platform may still
				// deliver a click on release, which would then run the edit-mode branch of the row
				// click.
				return false;
			}
		});

		
		return convertView;
	}
    /**
     *加载名字
     */
	private void setName(final ViewHolder viewHolder) {
		// 第一个
		if (listmap.size() > 0) {
			// Each label gets a " : " suffix; with fewer than four visible columns the remaining
			// label slots are not written on this bind.
			viewHolder.textView1.setText(listmap.get(0).get("columnTitle")+" : ");
		}

		// 第二个
		if (listmap.size() > 1) {
			viewHolder.textView3.setText(listmap.get(1).get("columnTitle") + " : ");
		}

		// 第三个
		if (listmap.size() > 2) {
			viewHolder.textView5.setText(listmap.get(2).get("columnTitle")+ " : ");
		}

		if (listmap.size() > 3) {
			viewHolder.textView7.setText(listmap.get(3).get("columnTitle")+ " : ");
		}
	}

	/**
	 * 加载内容
	 */
	private void setvalues(final int position, final ViewHolder viewHolder) {

		// Each of the four blocks formats one visible column by its columnType into textView2, 4,
		// 6 or 8; a type not matched by a named branch shows the raw value. The branches written
		// here for column 0 repeat for columns 1 to 3 with their own views.
		if (listmap.size() > 0) {
			// Dropdown: options is a JSON object from stored value to display text, and the row's
			// value is looked up as a key. Example: options {"1":"High","2":"Low"} and row value
			// "2" show Low; a value with no matching key gives a null name to setText. With empty
			// options the text view is left untouched.
			if (listmap.get(0).get("columnType").equals("下拉列表")) {
				String type = listmap.get(0).get("options");
				String name = null;
				if (type != null && !type.equals("")) {
					Map<String, String> map = new HashMap<String, String>();
					try {
						JSONObject jsonobject = new JSONObject(type);
						Iterator<String> it = jsonobject.keys();
						while (it.hasNext()) {
							String key = it.next();
							map.put(key, jsonobject.get(key).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					name = map.get(Utils.valueOf(infomap.get(position)
							.get(listmap.get(0).get("columnName"))));
					viewHolder.textView2.setText(name);
				}
			} else if (listmap.get(0).get("columnType").equals("附件")) {
				// 附件不显示内容
			} else if (listmap.get(0).get("columnType").equals("复选框")) {
				// Plain checkbox: the cell is checked only when the stored value equals the string
				// "1"; a missing value is treated as "" and so unchecked, and a non-string value
				// such as the number 1 also stays unchecked.
				viewHolder.checkBox1.setVisibility(View.VISIBLE);
				Object obj = infomap.get(position).get(
						listmap.get(0).get("columnName"));
				Object state = obj == null ? "" : obj;
				if (state.equals("1")) {
					viewHolder.checkBox1.setChecked(true);
				} else {
					viewHolder.checkBox1.setChecked(false);
				}

				// 判断是否有编辑权限
				if (listmap.get(0).get("readOnly").equals("0")) {
					viewHolder.checkBox1.setEnabled(true);
				} else {
					// Read-only columns disable the box and show an overlay view that answers taps
					// with a not-editable toast instead.
					viewHolder.checkBox1.setEnabled(false);
					viewHolder.checkview1.setVisibility(View.VISIBLE);
					viewHolder.checkview1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.showShortToast(MyApplication.getContext(), "不可编辑");
						}
					});
				}
				// A second lock from the permissions map: when the entry for zccolumnId has edit
				// false the box is disabled even if the column itself is writable.
				Map<String, Boolean> map = assetAttribute.get(zccolumnId);
				if (map != null) {
					if (!map.get("edit")) {
						viewHolder.checkBox1.setEnabled(false);
						viewHolder.checkview1.setVisibility(View.VISIBLE);
						viewHolder.checkview1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Utils.showShortToast(MyApplication.getContext(), "不可编辑");
							}
						});
					}
				}

				// The new checked state goes straight to the server through submit; on failure
				// submit writes a reverted value into the row and the following refresh redraws
				// the box from it.
				viewHolder.checkBox1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						submit(position, listmap.get(0).get("columnName"),
								viewHolder.checkBox1.isChecked());

					}
				});

            } else if (listmap.get(0).get("columnType").equals("高级复选框")) {
                // Advanced checkbox: options maps option id to label, and it is inverted here into
                // label to id, keeping the options order.
                String type = listmap.get(0).get("options");
                Map<String, String> map = new LinkedHashMap<String, String>();
                if (type != null && !type.equals("")) {
                    try {
                        JSONObject jsonobject = new JSONObject(type);
                        Iterator<String> it = jsonobject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(jsonobject.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The stored value is a JSON array of option ids; for each id in array order,
                // every label whose id matches is appended, with "/" before all but the first.
                // Example: options {"a":"Red","b":"Blue"} and value ["b","a"] show Blue/Red; an id
                // with no label adds nothing.
                String value = Utils.valueOf(infomap.get(position)
                        .get(listmap.get(0).get("columnName")));
                value = value == null ? "" : value;
                StringBuffer names = new StringBuffer();
                try {
                    // A value that is not a JSON array, including an empty string, throws here,
                    // and the cell shows whatever was appended before the failure.
                    JSONArray jsonArray = new JSONArray(value);
                    int ii = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (String key : map.keySet()) {
                            if (map.get(key).equals(jsonArray.get(i).toString())) {
                                String result = key;
                                ii++;
                                if (ii == 1) {
                                    names.append(result);
                                } else {
                                    names.append("/");
                                    names.append(result);
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewHolder.textView2.setText(names.toString());
            } else if (listmap.get(0).get("columnType").equals("级联")) {

                // Cascade: the value is a JSON array of objects whose opt fields are joined with
                // "/" between neighbours. Example: [{"opt":"East"},{"opt":"Zone 2"}] shows
                // East/Zone 2.
                StringBuffer stringBuffer = new StringBuffer();

                String typevalue = Utils.valueOf(infomap.get(position).get(
                        listmap.get(0).get("columnName")));
                if (typevalue != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(typevalue);
                        int typeit = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stringBuffer.append(new JSONObject(jsonArray.get(i).toString()).get("opt")
                                    .toString());
                            if (i != jsonArray.length() - 1) {
                                stringBuffer.append("/");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.textView2.setText(stringBuffer.toString());
            } else {
                // Any other column type shows the value as converted by Utils.valueOf.
                viewHolder.textView2.setText(Utils.valueOf(infomap.get(position)
                        .get(listmap.get(0).get("columnName"))));
            }
        }

		// Second visible column: same formatting rules as the first, written to textView4 with
		// checkBox2 and checkview2.
		if (listmap.size() > 1) {

			if (listmap.get(1).get("columnType").equals("下拉列表")) {
				String type = listmap.get(1).get("options");
				String name = null;
				if (type != null && !type.equals("")) {
					Map<String, String> map = new HashMap<String, String>();
					try {
						JSONObject jsonobject = new JSONObject(type);
						Iterator<String> it = jsonobject.keys();
						while (it.hasNext()) {
							String key = it.next();
							map.put(key, jsonobject.get(key).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					name = map.get(Utils.valueOf(infomap.get(position)
							.get(listmap.get(1).get("columnName"))));
					viewHolder.textView4.setText(name);
				}
			} else if (listmap.get(1).get("columnType").equals("附件")) {
				// 附件不显示内容
			} else if (listmap.get(1).get("columnType").equals("复选框")) {
				viewHolder.checkBox2.setVisibility(View.VISIBLE);
				Object obj = infomap.get(position).get(
						listmap.get(1).get("columnName"));
				Object state = obj == null ? "" : obj;
				if (state.equals("1")) {
					viewHolder.checkBox2.setChecked(true);
				} else {
					viewHolder.checkBox2.setChecked(false);
				}

				// 判断是否有编辑权限
				if (listmap.get(1).get("readOnly").equals("0")) {
					viewHolder.checkBox2.setEnabled(true);
				} else {
					viewHolder.checkBox2.setEnabled(false);
					viewHolder.checkview2.setVisibility(View.VISIBLE);
					viewHolder.checkview2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.showShortToast(MyApplication.getContext(), "不可编辑");
						}
					});
				}

				Map<String, Boolean> map = assetAttribute.get(zccolumnId);
				if (map != null) {
					if (!map.get("edit")) {
						viewHolder.checkBox2.setEnabled(false);
						viewHolder.checkview2.setVisibility(View.VISIBLE);
						viewHolder.checkview2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Utils.showShortToast(MyApplication.getContext(), "不可编辑");
							}
						});
					}
				}

				viewHolder.checkBox2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						submit(position, listmap.get(1).get("columnName"),
								viewHolder.checkBox2.isChecked());

					}
				});

            } else if (listmap.get(1).get("columnType").equals("高级复选框")) {
                String type = listmap.get(1).get("options");
                Map<String, String> map = new LinkedHashMap<String, String>();
                if (type != null && !type.equals("")) {
                    try {
                        JSONObject jsonobject = new JSONObject(type);
                        Iterator<String> it = jsonobject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(jsonobject.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String value = Utils.valueOf(infomap.get(position)
                        .get(listmap.get(1).get("columnName")));
                value = value == null ? "" : value;
                StringBuffer names = new StringBuffer();
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    int ii = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (String key : map.keySet()) {
                            if (map.get(key).equals(jsonArray.get(i).toString())) {
                                String result = key;
                                ii++;
                                if (ii == 1) {
                                    names.append(result);
                                } else {
                                    names.append("/");
                                    names.append(result);
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewHolder.textView4.setText(names.toString());
            } else if (listmap.get(1).get("columnType").equals("级联")) {
                StringBuffer stringBuffer = new StringBuffer();
                String typevalue = Utils.valueOf(infomap.get(position)
                        .get(listmap.get(1).get("columnName")));
                if (typevalue != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(typevalue);
                        int typeit = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stringBuffer.append(new JSONObject(jsonArray.get(i).toString()).get("opt")
                                    .toString());
                            if (i != jsonArray.length() - 1) {
                                stringBuffer.append("/");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.textView4.setText(stringBuffer.toString());
            } else {
                viewHolder.textView4.setText(Utils.valueOf(infomap.get(position)
                        .get(listmap.get(1).get("columnName"))));
            }
        }

		// Third visible column, using textView6, checkBox3 and checkview3.
		if (listmap.size() > 2) {

			if (listmap.get(2).get("columnType").equals("下拉列表")) {
				String type = listmap.get(2).get("options");
				String name = null;
				if (type != null && !type.equals("")) {
					Map<String, String> map = new HashMap<String, String>();
					try {
						JSONObject jsonobject = new JSONObject(type);
						Iterator<String> it = jsonobject.keys();
						while (it.hasNext()) {
							String key = it.next();
							map.put(key, jsonobject.get(key).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					name = map.get(Utils.valueOf(infomap.get(position)
							.get(listmap.get(2).get("columnName"))));
					viewHolder.textView6.setText(name);
				}
			} else if (listmap.get(2).get("columnType").equals("附件")) {
				// 附件不显示内容
			} else if (listmap.get(2).get("columnType").equals("复选框")) {
				viewHolder.checkBox3.setVisibility(View.VISIBLE);
				Object obj = infomap.get(position).get(
						listmap.get(2).get("columnName"));
				Object state = obj == null ? "" : obj;
				if (state.equals("1")) {
					viewHolder.checkBox3.setChecked(true);
				} else {
					viewHolder.checkBox3.setChecked(false);
				}

				// 判断是否有编辑权限
				if (listmap.get(2).get("readOnly").equals("0")) {
					viewHolder.checkBox3.setEnabled(true);
				} else {
					viewHolder.checkBox3.setEnabled(false);
					viewHolder.checkview3.setVisibility(View.VISIBLE);
					viewHolder.checkview3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.showShortToast(MyApplication.getContext(), "不可编辑");
						}
					});
				}
				Map<String, Boolean> map = assetAttribute.get(zccolumnId);
				if (map != null) {
					if (!map.get("edit")) {
						viewHolder.checkBox3.setEnabled(false);
						viewHolder.checkview3.setVisibility(View.VISIBLE);
						viewHolder.checkview3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Utils.showShortToast(MyApplication.getContext(), "不可编辑");
							}
						});
					}
				}

				viewHolder.checkBox3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						submit(position, listmap.get(2).get("columnName"),
								viewHolder.checkBox3.isChecked());

					}
				});

            } else if (listmap.get(2).get("columnType").equals("高级复选框")) {
                String type = listmap.get(2).get("options");
                Map<String, String> map = new LinkedHashMap<String, String>();
                if (type != null && !type.equals("")) {
                    try {
                        JSONObject jsonobject = new JSONObject(type);
                        Iterator<String> it = jsonobject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(jsonobject.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String value = Utils.valueOf(infomap.get(position)
                        .get(listmap.get(2).get("columnName")));
                value = value == null ? "" : value;
                StringBuffer names = new StringBuffer();
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    int ii = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (String key : map.keySet()) {
                            if (map.get(key).equals(jsonArray.get(i).toString())) {
                                String result = key;
                                ii++;
                                if (ii == 1) {
                                    names.append(result);
                                } else {
                                    names.append("/");
                                    names.append(result);
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewHolder.textView6.setText(names.toString());
            } else if (listmap.get(2).get("columnType").equals("级联")) {
                StringBuffer stringBuffer = new StringBuffer();
                String typevalue = Utils.valueOf(infomap.get(position)
                        .get(listmap.get(2).get("columnName")));
                if (typevalue != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(typevalue);
                        int typeit = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stringBuffer.append(new JSONObject(jsonArray.get(i).toString()).get("opt")
                                    .toString());
                            if (i != jsonArray.length() - 1) {
                                stringBuffer.append("/");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.textView6.setText(stringBuffer.toString());
            } else {
                viewHolder.textView6.setText(Utils.valueOf(infomap.get(position)
                        .get(listmap.get(2).get("columnName"))));
            }

        }

		// Fourth visible column, using textView8, checkBox4 and checkview4; visible columns past
		// the fourth are not shown in the item.
		if (listmap.size() > 3) {

            if (listmap.get(3).get("columnType").equals("下拉列表")) {
                String type = listmap.get(3).get("options");
                String name = null;
                if (type != null && !type.equals("")) {
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        JSONObject jsonobject = new JSONObject(type);
                        Iterator<String> it = jsonobject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(key, jsonobject.get(key).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    name = map.get(Utils.valueOf(infomap.get(position)
                            .get(listmap.get(3).get("columnName"))));
                    viewHolder.textView8.setText(name);
                }
            } else if (listmap.get(3).get("columnType").equals("附件")) {
                // 附件不显示内容
            } else if (listmap.get(3).get("columnType").equals("复选框")) {
                viewHolder.checkBox4.setVisibility(View.VISIBLE);
                Object obj = infomap.get(position).get(
                        listmap.get(3).get("columnName"));
                Object state = obj == null ? "" : obj;
                if (state.equals("1")) {
                    viewHolder.checkBox4.setChecked(true);
                } else {
                    viewHolder.checkBox4.setChecked(false);
                }

                // 判断是否有编辑权限
                if (listmap.get(3).get("readOnly").equals("0")) {
                    viewHolder.checkBox4.setEnabled(true);
                } else {
                    viewHolder.checkBox4.setEnabled(false);
                    viewHolder.checkview4.setVisibility(View.VISIBLE);
                    viewHolder.checkview4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                        }
                    });
                }
                Map<String, Boolean> map = assetAttribute.get(zccolumnId);
                if (map != null) {
                    if (!map.get("edit")) {
                        viewHolder.checkBox4.setEnabled(false);
                        viewHolder.checkview4.setVisibility(View.VISIBLE);
                        viewHolder.checkview4.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                            }
                        });
                    }
                }
                viewHolder.checkBox4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit(position, listmap.get(3).get("columnName"), viewHolder.checkBox4.isChecked());

                    }
                });
            } else if (listmap.get(3).get("columnType").equals("高级复选框")) {
                String type = listmap.get(3).get("options");
                Map<String, String> map = new LinkedHashMap<String, String>();
                if (type != null && !type.equals("")) {
                    try {
                        JSONObject jsonobject = new JSONObject(type);
                        Iterator<String> it = jsonobject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(jsonobject.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String value = Utils.valueOf(infomap.get(position)
                        .get(listmap.get(3).get("columnName")));
                value = value == null ? "" : value;
                StringBuffer names = new StringBuffer();
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    int ii = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        for (String key : map.keySet()) {
                            if (map.get(key).equals(jsonArray.get(i).toString())) {
                                String result = key;
                                ii++;
                                if (ii == 1) {
                                    names.append(result);
                                } else {
                                    names.append("/");
                                    names.append(result);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewHolder.textView8.setText(names.toString());
            }  else if (listmap.get(3).get("columnType").equals("级联")){
                StringBuffer stringBuffer = new StringBuffer();
                String typevalue = Utils.valueOf(infomap.get(position)
                        .get(listmap.get(3).get("columnName")));
                if (typevalue != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(typevalue);
                        int typeit = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stringBuffer.append(new JSONObject(jsonArray.get(i).toString()).get("opt").toString());
                            if (i != jsonArray.length() - 1) {
                                stringBuffer.append("/");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.textView8.setText(stringBuffer.toString());
            }
             else {
                String value = Utils.valueOf(infomap.get(position).get(listmap.get(3).get("columnName")));
                viewHolder.textView8.setText(value);
            }


		}
	}

	/**
	 * Saves one checkbox column of one row: shows a progress dialog on the calling thread, then
	 * builds and posts the save request on a new thread and routes the outcome to handler, because
	 * views may only be touched from the handler's thread.
	 */
	private void submit(final int position, final String columnName, final boolean ischecked) {
		dia.tintDialog("修改中...");
		// Checked is sent as "1" and unchecked as an empty string.
		final String finalChec = ischecked ? "1" : "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequsetManagerApp.getInstance().getPass();
				// The query carries the login identity, the table id, the ticket id taken from
				// rowid and the sub-table column id; form_type and source are fixed values.
				String url = APIddress.GONGDAN+ APIddress.REFZICHAN + "user_name="
						+ LoginMessage.getInstance().username+ "&pass_phrase="+ APIddress.PASSPHRASEMA
						+ "&vendor_id="+LoginMessage.getInstance().companyid + "&support_id="+LoginMessage.getInstance().uid
						+ "&form_type=2&table_id="+ tabid + "&source=ticket&ticket_id="+rowid
						+"&columnId="+zccolumnId;

				// The row map itself is updated before sending, so the list already holds the new
				// value; ticket_id is added to the row and remains in it afterwards.
				Map<String, Object> map = infomap.get(position);
				map.put(columnName,finalChec);
				map.put("ticket_id", rowid);
				String json1 = JsonUtil.objectToString(map);
				// Blocking network call, which is why this runs off the main thread.
				String s = RequsetManagerApp.getInstance().post(url, json1);
				// An empty response is handled as a network failure: the row's column is set to
				// the opposite state ("0" when the user checked, "1" when unchecked) and message 1
				// shows the error and refreshes the list from that value.
				if (s.equals("")) {
					Map<String, Object> map1 = infomap.get(position);
					if(ischecked){
						map1.put(columnName, "0");
					}else{
						map1.put(columnName, "1");
					}
					handler.sendEmptyMessage(1);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(s);
						// The response is a JSON object whose code 0 means saved: message 2 closes
						// the dialog and message 5 broadcasts the change.
						if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
							handler.sendEmptyMessage(2);
							handler.sendEmptyMessage(5);
						} else {
							// Any other code reverts the cell like the empty-response case and
							// passes the server's message text to the dialog through message 3.
							Map<String, Object> map1 = infomap.get(position);
							if(ischecked){
								map1.put(columnName, "0");
							}else{
								map1.put(columnName, "1");
							}
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("string",
									jsonObject.get("message").toString());
							msg.what = 3;
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						// A response that is not valid JSON, or lacks code or message, ends here:
						// the cell is reverted and message 4 shows a server error.
						Map<String, Object> map1 = infomap.get(position);
						if(ischecked){
							map1.put(columnName, "0");
						}else{
							map1.put(columnName, "1");
						}
						handler.sendEmptyMessage(4);
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 封装视图
	 *
	 */
	class ViewHolder {

		/**
		 * Cached child views of one item: label and value text pairs 1-2, 3-4, 5-6 and 7-8 for the
		 * four columns, inline checkboxes 1-4 with tap-blocking overlays checkview1-4, the add
		 * image, the selection checkbox and the history button.
		 */
		public ImageView lishigongdan;

		public TextView textView1;

		public TextView textView2;

		public TextView textView3;

		public TextView textView4;

		public TextView textView5;

		public TextView textView6;

		public TextView textView7;

		public TextView textView8;

		public ImageView imageView;

		public CheckBox checkBox;

		public CheckBox checkBox1;

		public CheckBox checkBox2;

		public CheckBox checkBox3;

		public CheckBox checkBox4;

		public View checkview1;

		public View checkview2;

		public View checkview3;

		public View checkview4;

	}

	/**
	 * One progress dialog shared by all submits; assigned in the constructor before init runs.
	 */
	private final TintDialog dia;
	/**
	 * Created without a Looper argument, so it delivers on the thread that built the adapter;
	 * submit's worker thread sends it codes 1 to 5.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Network failure: show the error, schedule dismissal after two seconds through code
			// 2, and redraw so the reverted checkbox value shows.
			if (msg.what == 1) {
				dia.setShibai("网络异常");
				handler.sendEmptyMessageDelayed(2, 2000);
				notifyDataSetChanged();
			} else if (msg.what == 2) {
				dia.dismiss();
			} else if (msg.what == 3) {
				String string = msg.getData().getString("string");
				dia.setShibai(string);
				notifyDataSetChanged();
				handler.sendEmptyMessageDelayed(2, 2000);
			} else if (msg.what == 4) {
				// Unreadable response: same two-second close and redraw as the other failure
				// codes, with a fixed server-error text.
				dia.setShibai("服务器异常");
				notifyDataSetChanged();
				handler.sendEmptyMessageDelayed(2, 2000);
			} else if (msg.what == 5) {
				// Success notice: posts a Noticenworkorder event of type WORKZICHANSHANCHU
				// carrying advancedname on the default EventBus for any registered subscriber.
				Noticenworkorder noticenworkorder = new Noticenworkorder();
				noticenworkorder.setType(Noticenworkorder.WORKZICHANSHANCHU);
				noticenworkorder.setColumnName(advancedname);
				EventBus.getDefault().post(noticenworkorder);

			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// since it is not overridden here.
			return false;
		}
	});
}
