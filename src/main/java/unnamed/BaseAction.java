package unnamed;

/**
 * Common supertype for actions, declaring nothing beyond MenuItem.
 */
public abstract class BaseAction extends MenuItem {
}
