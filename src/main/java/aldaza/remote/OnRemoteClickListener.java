package aldaza.remote;

/**
 * 远程记录列表的点击回调
 */
public interface OnRemoteClickListener {
	/** 删除该条记录 */
	void onItemClick(int position);

	/** 选中该条记录 */
	void OnItemClickOk(int position);
}
