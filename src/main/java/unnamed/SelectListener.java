package unnamed;

/**
 * 选择事件监听接口。
 */
public interface SelectListener {
    /**
     * 发生选择时回调。
     *
     * @param item    事件来源
     * @param aIndex  当前选中项在列表中的索引
     */
    public abstract void onSelect(Object item, int aIndex);
}
