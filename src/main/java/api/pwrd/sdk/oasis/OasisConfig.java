/*
 * Fixed SDK settings: USD as the payment currency, English as the SDK language, and the levels at
 * which reportLevelUp tracks a lv event.
 */
package api.pwrd.sdk.oasis;

import com.oasis.sdk.CurrencyCode;
import com.oasis.sdk.OASISPlatformConstant;

import java.util.Arrays;
import java.util.List;

public final class OasisConfig {

    public static final CurrencyCode CURRENCY = CurrencyCode.USD;
    public static final OASISPlatformConstant.Language LANGUAGE = OASISPlatformConstant.Language.EN;
    public static final List LEVEL_EVENTS = Arrays.asList(1, 3, 5, 10, 15, 20, 25);
}
