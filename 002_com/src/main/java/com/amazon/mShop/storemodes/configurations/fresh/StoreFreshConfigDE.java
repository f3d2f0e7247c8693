/*
 * Supplies the German Fresh store-mode settings. Each add… override writes fixed keys and values
 * into the inherited storeConfig, grouped by UI area: store identity, mode nav button, modal nav,
 * re-ingress bar, search bar, bottom nav, glow bar, tablet flag and bottom-nav items. Three
 * predicates decide from a URL string, or unconditionally, whether the mode applies. No method
 * here reads storeConfig back, and each key is written by only one method, so the order in which
 * the add… methods run does not change what ends up stored. The same brand id query value and
 * storefront host recur in several keys and in ingressUrlMatch, so changing one means repeating
 * the change everywhere it appears.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;

/**
 * DE configuration class for Fresh
 */
public class StoreFreshConfigDE extends StoreConfig {

    /**
     * Fills the store identity keys. storeFrontPageUrl is reused verbatim as the home item's URL
     * in addBottomNavBarItems. The cart item's URL is the same host followed by
     * storeCartUrlPattern. Edit these three values together, or the nav items and the metadata
     * will point at different pages.
     */
    @Override
    public void addStoreMetaData() {
        storeConfig.put(
                "storeName",
                "amazon_fresh");
        storeConfig.put(
                "storeRefmarker",
                "f");
        // storeCartId is the fixed prefix local-market-brands/ followed by the same brand id value
        // that every almBrandId parameter in this class carries.
        storeConfig.put(
                "storeCartId",
                "local-market-brands/QW1hem9uIEZyZXNo");
        storeConfig.put(
                "storeFrontPageUrl",
                "https://www.amazon.de/alm/storefront?almBrandId=QW1hem9uIEZyZXNo");
        // Only a path and query are stored here, with no scheme or host. The same string also
        // opens the searchBarInvisibleUrls list, so a change here has to be mirrored there.
        storeConfig.put(
                "storeCartUrlPattern",
                "/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo");
    }

    /**
     * Colours are six-digit hex RGB strings with a leading '#'. modeNavLogoImage takes a name
     * rather than a colour, so it does not follow that format.
     */
    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "fresh");
        // The logo highlight, back icon and search icon share #77BC1F. The modal button, modal
        // text and search bar icon use the same value, so restyling this accent means changing all
        // six keys.
        storeConfig.put("modeNavLogoHighlightColor", "#77BC1F");
        storeConfig.put("modeNavCloseIconColor", "#000000");
        storeConfig.put("modeNavBackIconColor", "#77BC1F");
        storeConfig.put("modeNavSearchIconColor", "#77BC1F");
    }

    /**
     * Modal nav uses the same white background as the mode nav and search bar, with #77BC1F for
     * both button icon and text.
     */
    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalBackgroundColor", "#FFFFFF");
        storeConfig.put("modalButtonIconColor", "#77BC1F");
        storeConfig.put("modalTextColor", "#77BC1F");
    }

    /**
     * The re-ingress bar is switched off with a boolean false, yet its accessibility label is
     * still written. Any code that reads the label does not depend on the flag being true.
     */
    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put(
                "reIngressAccessibilityLabel",
                "Zur\u00fcck zu Amazon Fresh");
    }

    /**
     * Search bar keys mix value types: colour strings, a name string, a boolean, plain strings and
     * String arrays. A reader of storeConfig has to expect each key's own type.
     */
    @Override
    public void addSearchBarMetaData() {
        storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        storeConfig.put("searchBarIconColor", "#77BC1F");
        storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        // The bar is visible by default, and searchBarVisibleUrls is set to a zero-length array
        // rather than null or left out, so the key is always present.
        storeConfig.put("searchBarVisibleByDefault", true);
        storeConfig.put("searchScopeDisplay", "Suche in Amazon Fresh");
        storeConfig.put(
                "searchBarVisibleUrls", new String[]
                        {});
        // The first entry equals storeCartUrlPattern exactly. The other two paths also appear in
        // noBottomNavUrls, so those two pages are listed for hiding both the search bar and the
        // bottom nav.
        storeConfig.put(
                "searchBarInvisibleUrls", new String[]
                        {"/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo", "/alm/byg", "/alm/substitution"});
        // The single entry starts with '@', not '/', and is stored exactly as written. It carries
        // the same brand id value as the other entries.
        storeConfig.put(
                "noSearchUrls", new String[]
                        {"@orderahead?almBrandId=QW1hem9uIEZyZXNo"});
        // searchScope is the same token that searchScopeUrlParam passes as i= and that the first
        // ingressUrlMatch clause looks for. Renaming it means updating all three.
        storeConfig.put("searchScopeCategoryName", "Amazon Fresh");
        storeConfig.put("searchScope", "amazonfresh");
        storeConfig.put("searchScopeUrlParam", "/s?i=amazonfresh");
    }

    /**
     * Bottom nav and glow bar use #40910E, a darker shade than the #77BC1F accent used by the mode
     * nav and search bar.
     */
    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#40910E");
        // Only the two /alm paths are listed here. The cart path is not, unlike in
        // searchBarInvisibleUrls.
        storeConfig.put(
                "noBottomNavUrls", new String[]
                        {"/alm/byg", "/alm/substitution"});
    }

    /**
     * Glow bar icon and text share the bottom nav's #40910E on the same white background.
     */
    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        storeConfig.put("glowBarIconColor", "#40910E");
        storeConfig.put("glowBarTextColor", "#40910E");
    }

    /**
     * A single boolean key, false for this store.
     */
    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    /**
     * Builds the list raw, with no type parameter, holding whatever the inherited
     * addBottomNavBarItem returns. The order of the add calls is the order of the stored list:
     * home first, cart second.
     */
    @Override
    public void addBottomNavBarItems() {
        ArrayList bottomNavItems = new ArrayList();
        // Home item: its last argument is exactly the storeFrontPageUrl value.
        bottomNavItems.add(
                addBottomNavBarItem(
                        "Startseite",
                        "tab_home",
                        "default",
                        "home",
                        "https://www.amazon.de/alm/storefront?almBrandId=QW1hem9uIEZyZXNo"));
        bottomNavItems.add(
                addBottomNavBarItem(
                        "Warenkorb",
                        "tab_cart_empty",
                        "cart",
                        "tab_cart_empty",
                        "https://www.amazon.de/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo"));
        // The list is stored only after both items are added, under a single key.
        storeConfig.put(
                "bottomNavItems",
                bottomNavItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        return url.contains("i=amazonfresh") || url.contains("=i%3Aamazonfresh") || url.contains("6723195031")
                || url.contains("node=19901947031") || url.contains("pf_rd_i=19901947031") || url.contains("node=20862163031")
                || url.contains("pf_rd_i=20862163031") || url.contains("node=10563118031")
                || url.contains("pf_rd_i=10563118031") || url.contains("node=15144877031")
                || url.contains("pf_rd_i=15144877031") || url.contains("node=10882755031")
                || url.contains("pf_rd_i=10882755031") || url.contains("node=14076702031")
                || url.contains("pf_rd_i=14076702031") || url.contains("node=13415143031")
                || url.contains("pf_rd_i=13415143031") || url.contains("node=15528946031")
                || url.contains("pf_rd_i=15528946031") || url.contains("node=15528952031")
                || url.contains("pf_rd_i=15528952031") || url.contains("node=15528945031")
                || url.contains("pf_rd_i=15528945031") || url.contains("node=15528955031")
                || url.contains("pf_rd_i=15528955031") || url.contains("node=15528949031")
                || url.contains("pf_rd_i=15528949031") || url.contains("node=15528954031")
                || url.contains("pf_rd_i=15528954031") || url.contains("node=15594681031")
                || url.contains("pf_rd_i=15594681031") || url.contains("node=15528950031")
                || url.contains("pf_rd_i=15528950031") || url.contains("node=10465319031")
                || url.contains("pf_rd_i=10465319031") || url.contains("node=10465320031")
                || url.contains("pf_rd_i=10465320031") || url.contains("node=16252763031")
                || url.contains("pf_rd_i=16252763031") || url.contains("node=16260633031")
                || url.contains("pf_rd_i=16260633031") || url.contains("node=16131991031")
                || url.contains("pf_rd_i=16131991031") || url.contains("node=16252769031")
                || url.contains("pf_rd_i=16252769031") || url.contains("node=16252770031")
                || url.contains("pf_rd_i=16252770031") || url.contains("node=16252760031")
                || url.contains("pf_rd_i=16252760031") || url.contains("node=10465321031")
                || url.contains("pf_rd_i=10465321031") || url.contains("node=16131992031")
                || url.contains("pf_rd_i=16131992031") || url.contains("node=16252771031")
                || url.contains("pf_rd_i=16252771031") || url.contains("node=16126987031")
                || url.contains("pf_rd_i=16126987031") || url.contains("node=10465322031")
                || url.contains("pf_rd_i=10465322031") || url.contains("node=16252783031")
                || url.contains("pf_rd_i=16252783031") || url.contains("node=16252784031")
                || url.contains("pf_rd_i=16252784031") || url.contains("node=16126988031")
                || url.contains("pf_rd_i=16126988031") || url.contains("node=16260594031")
                || url.contains("pf_rd_i=16260594031") || url.contains("node=16251376031")
                || url.contains("pf_rd_i=16251376031") || url.contains("node=17551995031")
                || url.contains("pf_rd_i=17551995031") || url.contains("node=17777507031")
                || url.contains("pf_rd_i=17777507031") || url.contains("node=17777499031")
                || url.contains("pf_rd_i=17777499031") || url.contains("node=17777503031")
                || url.contains("pf_rd_i=17777503031") || url.contains("node=17777505031")
                || url.contains("pf_rd_i=17777505031") || url.contains("node=17777504031")
                || url.contains("pf_rd_i=17777504031") || url.contains("node=17777506031")
                || url.contains("pf_rd_i=17777506031") || url.contains("node=16594099031")
                || url.contains("pf_rd_i=16594099031") || url.contains("node=16594093031")
                || url.contains("pf_rd_i=16594093031") || url.contains("node=16594096031")
                || url.contains("pf_rd_i=16594096031") || url.contains("node=16604271031")
                || url.contains("pf_rd_i=16604271031") || url.contains("node=20645891031")
                || url.contains("pf_rd_i=20645891031") || url.contains("node=20645894031")
                || url.contains("pf_rd_i=20645894031") || url.contains("node=20645892031")
                || url.contains("pf_rd_i=20645892031") || url.contains("node=20645893031")
                || url.contains("pf_rd_i=20645893031") || url.contains("node=20645895031")
                || url.contains("pf_rd_i=20645895031") || url.contains("node=20740788031")
                || url.contains("pf_rd_i=20740788031") || url.contains("node=15326798031")
                || url.contains("pf_rd_i=15326798031") || url.contains("node=20096795031")
                || url.contains("pf_rd_i=20096795031") || url.contains("node=20096796031")
                || url.contains("pf_rd_i=20096796031") || url.contains("node=20096797031")
                || url.contains("pf_rd_i=20096797031") || url.contains("node=20096799031")
                || url.contains("pf_rd_i=20096799031") || url.contains("node=20096817031")
                || url.contains("pf_rd_i=20096817031") || url.contains("node=20096818031")
                || url.contains("pf_rd_i=20096818031") || url.contains("node=20096819031")
                || url.contains("pf_rd_i=20096819031") || url.contains("node=20096821031")
                || url.contains("pf_rd_i=20096821031") || url.contains("node=20096822031")
                || url.contains("pf_rd_i=20096822031") || url.contains("node=14095251031")
                || url.contains("pf_rd_i=14095251031") || url.contains("node=14372698031")
                || url.contains("pf_rd_i=14372698031") || url.contains("node=14372699031")
                || url.contains("pf_rd_i=14372699031") || url.contains("node=14372700031")
                || url.contains("pf_rd_i=14372700031") || url.contains("node=14372701031")
                || url.contains("pf_rd_i=14372701031") || url.contains("node=14372702031")
                || url.contains("pf_rd_i=14372702031") || url.contains("node=14372703031")
                || url.contains("pf_rd_i=14372703031") || url.contains("node=14372704031")
                || url.contains("pf_rd_i=14372704031") || url.contains("node=14372705031")
                || url.contains("pf_rd_i=14372705031") || url.contains("node=14372706031")
                || url.contains("pf_rd_i=14372706031") || url.contains("node=17343405031")
                || url.contains("pf_rd_i=17343405031") || url.contains("node=17343392031")
                || url.contains("pf_rd_i=17343392031") || url.contains("node=17343390031")
                || url.contains("pf_rd_i=17343390031") || url.contains("node=17343391031")
                || url.contains("pf_rd_i=17343391031") || url.contains("node=17343393031")
                || url.contains("pf_rd_i=17343393031") || url.contains("node=17343239031")
                || url.contains("pf_rd_i=17343239031") || url.contains("node=17343396031")
                || url.contains("pf_rd_i=17343396031") || url.contains("node=17343397031")
                || url.contains("pf_rd_i=17343397031") || url.contains("node=17343398031")
                || url.contains("pf_rd_i=17343398031") || url.contains("node=17343401031")
                || url.contains("pf_rd_i=17343401031") || url.contains("node=17343403031")
                || url.contains("pf_rd_i=17343403031") || url.contains("node=17343404031")
                || url.contains("pf_rd_i=17343404031") || url.contains("node=10882751031")
                || url.contains("pf_rd_i=10882751031") || url.contains("node=10882748031")
                || url.contains("pf_rd_i=10882748031") || url.contains("node=10882749031")
                || url.contains("pf_rd_i=10882749031") || url.contains("node=10882750031")
                || url.contains("pf_rd_i=10882750031") || url.contains("node=15771150031")
                || url.contains("pf_rd_i=15771150031") || url.contains("node=10550392031")
                || url.contains("pf_rd_i=10550392031") || url.contains("node=10463313031")
                || url.contains("pf_rd_i=10463313031") || url.contains("node=10463302031")
                || url.contains("pf_rd_i=10463302031") || url.contains("node=10463295031")
                || url.contains("pf_rd_i=10463295031") || url.contains("node=10463297031")
                || url.contains("pf_rd_i=10463297031") || url.contains("node=10463300031")
                || url.contains("pf_rd_i=10463300031") || url.contains("node=14008547031")
                || url.contains("pf_rd_i=14008547031") || url.contains("node=16111143031")
                || url.contains("pf_rd_i=16111143031") || url.contains("node=14008554031")
                || url.contains("pf_rd_i=14008554031") || url.contains("node=10882735031")
                || url.contains("pf_rd_i=10882735031") || url.contains("node=14007969031")
                || url.contains("pf_rd_i=14007969031") || url.contains("node=14008540031")
                || url.contains("pf_rd_i=14008540031") || url.contains("node=15316140031")
                || url.contains("pf_rd_i=15316140031") || url.contains("node=14008557031")
                || url.contains("pf_rd_i=14008557031") || url.contains("node=9736246031")
                || url.contains("pf_rd_i=9736246031") || url.contains("node=16183905031")
                || url.contains("pf_rd_i=16183905031") || url.contains("node=16087792031")
                || url.contains("pf_rd_i=16087792031") || url.contains("node=16118147031")
                || url.contains("pf_rd_i=16118147031") || url.contains("node=16394125031")
                || url.contains("pf_rd_i=16394125031") || url.contains("node=17678394031")
                || url.contains("pf_rd_i=17678394031") || url.contains("node=17786063031")
                || url.contains("pf_rd_i=17786063031") || url.contains("node=14834811031")
                || url.contains("pf_rd_i=14834811031") || url.contains("node=17786069031")
                || url.contains("pf_rd_i=17786069031") || url.contains("node=14834810031")
                || url.contains("pf_rd_i=14834810031") || url.contains("node=20352375031")
                || url.contains("pf_rd_i=20352375031") || url.contains("node=17786246031")
                || url.contains("pf_rd_i=17786246031") || url.contains("node=17786072031")
                || url.contains("pf_rd_i=17786072031") || url.contains("node=14825037031")
                || url.contains("pf_rd_i=14825037031") || url.contains("node=14261177031")
                || url.contains("pf_rd_i=14261177031") || url.contains("node=17134277031")
                || url.contains("pf_rd_i=17134277031") || url.contains("node=16491488031")
                || url.contains("pf_rd_i=16491488031") || url.contains("node=16086285031")
                || url.contains("pf_rd_i=16086285031") || url.contains("node=16086288031")
                || url.contains("pf_rd_i=16086288031") || url.contains("node=16066417031")
                || url.contains("pf_rd_i=16066417031") || url.contains("node=16066419031")
                || url.contains("pf_rd_i=16066419031") || url.contains("node=20350644031")
                || url.contains("pf_rd_i=20350644031") || url.contains("node=20346093031")
                || url.contains("pf_rd_i=20346093031") || url.contains("node=20348918031")
                || url.contains("pf_rd_i=20348918031") || url.contains("node=20348920031")
                || url.contains("pf_rd_i=20348920031") || url.contains("node=16132785031")
                || url.contains("pf_rd_i=16132785031") || url.contains("node=16132784031")
                || url.contains("pf_rd_i=16132784031") || url.contains("node=16132783031")
                || url.contains("pf_rd_i=16132783031") || url.contains("node=16132781031")
                || url.contains("pf_rd_i=16132781031") || url.contains("node=16132782031")
                || url.contains("pf_rd_i=16132782031") || url.contains("node=16179034031")
                || url.contains("pf_rd_i=16179034031") || url.contains("node=16206247031")
                || url.contains("pf_rd_i=16206247031") || url.contains("node=16178239031")
                || url.contains("pf_rd_i=16178239031") || url.contains("node=16178240031")
                || url.contains("pf_rd_i=16178240031") || url.contains("node=13345382031")
                || url.contains("pf_rd_i=13345382031") || url.contains("node=16269044031")
                || url.contains("pf_rd_i=16269044031") || url.contains("node=16269053031")
                || url.contains("pf_rd_i=16269053031") || url.contains("node=16269054031")
                || url.contains("pf_rd_i=16269054031") || url.contains("node=16269058031")
                || url.contains("pf_rd_i=16269058031") || url.contains("node=16269059031")
                || url.contains("pf_rd_i=16269059031") || url.contains("node=16269060031")
                || url.contains("pf_rd_i=16269060031") || url.contains("node=14531080031")
                || url.contains("pf_rd_i=14531080031") || url.contains("node=16269063031")
                || url.contains("pf_rd_i=16269063031") || url.contains("node=16403772031")
                || url.contains("pf_rd_i=16403772031") || url.contains("node=16404517031")
                || url.contains("pf_rd_i=16404517031") || url.contains("node=21074613031")
                || url.contains("pf_rd_i=21074613031") || url.contains("node=16404520031")
                || url.contains("pf_rd_i=16404520031") || url.contains("node=21251326031")
                || url.contains("pf_rd_i=21251326031") || url.contains("node=16321652031")
                || url.contains("pf_rd_i=16321652031") || url.contains("node=21095364031")
                || url.contains("pf_rd_i=21095364031") || url.contains("node=16404521031")
                || url.contains("pf_rd_i=16404521031") || url.contains("node=15984693031")
                || url.contains("pf_rd_i=15984693031") || url.contains("node=16321658031")
                || url.contains("pf_rd_i=16321658031") || url.contains("node=16327427031")
                || url.contains("pf_rd_i=16327427031") || url.contains("node=13725896031")
                || url.contains("pf_rd_i=13725896031") || url.contains("node=16279394031")
                || url.contains("pf_rd_i=16279394031") || url.contains("node=16279401031")
                || url.contains("pf_rd_i=16279401031") || url.contains("node=16279399031")
                || url.contains("pf_rd_i=16279399031") || url.contains("node=16274593031")
                || url.contains("pf_rd_i=16274593031") || url.contains("node=16279405031")
                || url.contains("pf_rd_i=16279405031") || url.contains("node=16279400031")
                || url.contains("pf_rd_i=16279400031") || url.contains("node=13830005031")
                || url.contains("pf_rd_i=13830005031") || url.contains("node=16279403031")
                || url.contains("pf_rd_i=16279403031") || url.contains("node=13993607031")
                || url.contains("pf_rd_i=13993607031") || url.contains("node=16486390031")
                || url.contains("pf_rd_i=16486390031") || url.contains("node=16485224031")
                || url.contains("pf_rd_i=16485224031") || url.contains("node=16486393031")
                || url.contains("pf_rd_i=16486393031") || url.contains("node=16486396031")
                || url.contains("pf_rd_i=16486396031") || url.contains("node=14075193031")
                || url.contains("pf_rd_i=14075193031") || url.contains("node=16757524031")
                || url.contains("pf_rd_i=16757524031") || url.contains("node=16776240031")
                || url.contains("pf_rd_i=16776240031") || url.contains("node=16757526031")
                || url.contains("pf_rd_i=16757526031") || url.contains("node=16776229031")
                || url.contains("pf_rd_i=16776229031") || url.contains("node=19040230031")
                || url.contains("pf_rd_i=19040230031") || url.contains("node=19040077031")
                || url.contains("pf_rd_i=19040077031") || url.contains("node=19040092031")
                || url.contains("pf_rd_i=19040092031") || url.contains("node=19040071031")
                || url.contains("pf_rd_i=19040071031") || url.contains("node=19040093031")
                || url.contains("pf_rd_i=19040093031") || url.contains("node=14075199031")
                || url.contains("pf_rd_i=14075199031") || url.contains("node=16086284031")
                || url.contains("pf_rd_i=16086284031") || url.contains("node=16085744031")
                || url.contains("pf_rd_i=16085744031") || url.contains("node=16066408031")
                || url.contains("pf_rd_i=16066408031") || url.contains("node=20487868031")
                || url.contains("pf_rd_i=20487868031") || url.contains("node=16066413031")
                || url.contains("pf_rd_i=16066413031") || url.contains("node=20505333031")
                || url.contains("pf_rd_i=20505333031") || url.contains("node=20505334031")
                || url.contains("pf_rd_i=20505334031") || url.contains("node=14839146031")
                || url.contains("pf_rd_i=14839146031") || url.contains("node=16463235031")
                || url.contains("pf_rd_i=16463235031") || url.contains("node=16402794031")
                || url.contains("pf_rd_i=16402794031") || url.contains("node=16461001031")
                || url.contains("pf_rd_i=16461001031") || url.contains("node=13345387031")
                || url.contains("pf_rd_i=13345387031") || url.contains("node=13457776031")
                || url.contains("pf_rd_i=13457776031") || url.contains("node=20350302031")
                || url.contains("pf_rd_i=20350302031") || url.contains("node=20385711031")
                || url.contains("pf_rd_i=20385711031") || url.contains("node=20385708031")
                || url.contains("pf_rd_i=20385708031") || url.contains("node=16478955031")
                || url.contains("pf_rd_i=16478955031") || url.contains("ref=ox_sc_mobile_fresh_expand")
                || url.contains("fpw=fresh") || url.contains("QW1hem9uIEZyZXNo") || url.contains("/afx/slotselection")
                || url.contains("/afx/lists/grocerylists_m")
                || (url.contains("/afx/lists/pastpurchases_m") && !url.contains("almBrandId"))
                || url.contains("afx/quickshop/viewall") || url.contains("/afx/nc/chooseaddress")
                || url.contains("/afx/nc/newaddress") || url.equalsIgnoreCase("appx://fresh")
                || (url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("QW1hem9uIEZyZXNo"))
                || (url.contains("isFresh=1") && url.contains("brandId=QW1hem9uIEZyZXNo"));
    }

    /**
     * Returns true when the URL contains any listed cart, contact-us, referral or thank-you
     * fragment, again as case-sensitive substrings in any position. A null url throws
     * NullPointerException.
     */
    @Override
    public boolean egressUrlMatch(String url) {
        // /gp/aw/c is tested only with a trailing / or ?. So /gp/aw/c/x and /gp/aw/c?x=1 match
        // these terms, but /gp/aw/cart does not, and neither does a URL ending in /gp/aw/c.
        return url.contains("/gp/cart/view.html") ||
                url.contains("/gp/aw/c/") ||
                url.contains("/gp/aw/c?") ||
                url.contains("ref=afx_dp_prime_egress") ||
                url.contains("ref=afx_dp_ingress") ||
                url.contains("/gp/aw/contact-us/") ||
                url.contains("/gp/help/customer/contact-us/") ||
                url.contains("/thankyou/");
    }

    /**
     * Reports true on every call. Nothing is checked here, neither the URL nor any stored state.
     */
    @Override
    public boolean ingressWeblabMatch() {
        return true;
    }
}
