/*
 * Plain mutable holder for an enabled flag, a retry count and a label, defaulting to false, 0 and
 * an empty string. Setters store any value as given, including a negative count or a null label.
 */
package unnamed;

public class StateHolder {
    private boolean enabled = false;
    private int retryCount = 0;
    private String label = "";

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getRetryCount()
    {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
