package MelraRel;

/**
 * What operations may do. The connection setting "Permissions" (a comma list, such as "diskio")
 * grants them; without it everything is allowed.
 */
public class Permissions {
    private final String granted;

    Permissions(String settings) {
        PropertyBag bag = new PropertyBag();
        StringUtil.copySettings(settings, bag, false);
        granted = bag.get("permissions");
    }

    public void check(String permission, String operation) {
        if (granted != null && !StringUtil.containsValue(StringUtil.split(granted, true, ",", true), permission, true)) {
            throw new OperationException(0x60002, Messages.format("The operation {1} needs the {0} permission.", permission, operation));
        }
    }
}
