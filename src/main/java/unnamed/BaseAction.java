package unnamed;

/**
 * Common supertype for actions, declaring nothing beyond HiddenItem.
 */
public abstract class BaseAction extends HiddenItem {
}
