/*
 * Builds the form fields that DibsPayment posts to the payment server to load the payment window.
 * Settings shared by every flow live here, while each subclass supplies its own fields through
 * generateFlowSpecificData and its method name through getMethod. getPaymentWindowData merges
 * these, adding each optional setting only when it holds a meaningful value.
 */
package dk.dorvatec.android.library;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This is an abstract class of common payment data fields needed for the payment process that
 * are not particular to a specific payment flow.
 *
 */
public abstract class PaymentData implements Serializable {
    /**
     * Fixed-size lists from Arrays.asList, so add or remove throws UnsupportedOperationException.
     */
    public final static List<String> PAYMENT_TYPES = Arrays.asList("DK", "V-DK", "MC", "VISA", "MTRO", "DIN", "AMEX", "ELEC", "JCB");
    public final static List<String> LANGUAGES = Arrays.asList("da_DK", "sv_SE", "nb_NO", "en_UK");

    private String merchantId;
    private String currencyCode;
    private Theme theme;
    private String customThemeCSS;
    private int timeout;
    private String language;
    private URL callbackUrl;
    private URL cancelUrl;
    private boolean test;
    private String calculatedMAC;
    private Map<String, String> customOptions;

    /**
     * Each default suppresses an optional field in getPaymentWindowData: Theme.DEFAULT sends no
     * theme, a timeout of 0 sends no timeout, and the null fields and the false test flag are left
     * out.
     */
    protected PaymentData(String merchantId, String currencyCode) {
        this.merchantId = merchantId;
        this.currencyCode = currencyCode;

        theme = Theme.DEFAULT;
        timeout = 0;
        language = null;
        callbackUrl = null;
        cancelUrl = null;
        test = false;
        calculatedMAC = null;
        customOptions = null;
    }

    /**
     * Reads the version key from a classpath properties resource. On failure it returns a
     * "missing:" marker instead of throwing, so the version field is never null. The stream is
     * closed in finally.
     */
    public String getVersion() {
        final String versionPath = "/dk.dorvatec.android.library.properties";
        final String versionProperty = "version";

        InputStream is = getClass().getResourceAsStream(versionPath);
        if (is == null) {
            return "missing:no-properties-file";
        }

        try {
            Properties props = new Properties();
            props.load(is);
            return props.getProperty(versionProperty, "missing:no-version-key");
        } catch (IOException e) {
            return "missing:error-loading";
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public String getCustomThemeCSS() {
        return customThemeCSS;
    }

    public void setCustomThemeCSS(String customThemeCSS) {
        this.customThemeCSS = customThemeCSS;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public URL getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(URL callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public URL getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(URL cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public String getCalculatedMAC() {
        return calculatedMAC;
    }

    public void setCalculatedMAC(String calculatedMAC) {
        this.calculatedMAC = calculatedMAC;
    }

    public Map<String, String> getCustomOptions() {
        return customOptions;
    }

    public void setCustomOptions(Map<String, String> customOptions) {
        this.customOptions = customOptions;
    }

    // Generates a comma separated pay types value list.
    protected String formatPayTypes(List<String> payTypes) {
        // Joins the items with commas and no spaces, so [VISA, MC] gives "VISA,MC". An empty list
        // gives an empty string, and a null list throws NullPointerException at size().
        String payTypesValue = "";
        int count = payTypes.size();

        for (int i = 0; i < count; i++) {
            payTypesValue += payTypes.get(i);

            if (i + 1 < count) {
                payTypesValue += ",";
            }
        }

        return payTypesValue;
    }

    /**
     * Subclass hook that returns the flow's own fields. getPaymentWindowData copies this map
     * rather than changing it.
     */
    protected abstract Map<String, String> generateFlowSpecificData();

    /**
     * Produces the map of data which has to be POST-ed to the payment server to load the payment window.
     * @return Non-null map of data ready to be POST-ed to PaymentServer.
     */
    public Map<String, String> getPaymentWindowData() {

        // The copy keeps the puts below out of the subclass's map. A common key put below replaces
        // a flow-specific key with the same name.
        Map<String, String> data = new HashMap<String, String>(generateFlowSpecificData());

        data.put("version", getVersion());

        data.put("method", getMethod());

        data.put("merchant", getMerchantId());
        data.put("currency", getCurrencyCode());

        // A theme is sent only when it is set and not DEFAULT. custom_theme is sent only for
        // CUSTOM when CSS is also set.
        if ((getTheme() != null) && (getTheme() != Theme.DEFAULT)) {
            data.put("theme", getTheme().getDibsName());
        }
        if ((getTheme() == Theme.CUSTOM) && (getCustomThemeCSS() != null)) {
            data.put("custom_theme", getCustomThemeCSS());
        }
        // Only a positive timeout is sent, as a decimal string: 300 gives "300".
        if (getTimeout() > 0) {
            data.put("timeout", "" + getTimeout());
        }

        if ((getLanguage() != null) && (!getLanguage().equals(""))) {
            data.put("lang", getLanguage());
        }

        if (getCallbackUrl() != null) {
            data.put("callbackurl", getCallbackUrl().toExternalForm());
        }
        if (getCancelUrl() != null) {
            data.put("cancelurl", getCancelUrl().toExternalForm());
        }

        // The test flag is sent as "y" only when it is true. When false, the field is left out.
        if (isTest()) {
            data.put("test", "y");
        }

        if (getCalculatedMAC() != null) {
            data.put("MAC", getCalculatedMAC());
        }

        // Add custom options whose lower-cased key is not already set
        if (getCustomOptions() != null) {
            // The lookup lower-cases the option key, but the put keeps the key as given. So an
            // option "Amount" is skipped when "amount" is set, and a key whose value in data is
            // null counts as unset.
            for (String key : getCustomOptions().keySet()) {
                if (data.get(key.toLowerCase()) == null) {
                    data.put(key, getCustomOptions().get(key));
                }
            }
        }

        return data;
    }

    /**
     * Supplies the value of the method field, which names the payment flow to the server.
     */
    protected abstract String getMethod();

}
