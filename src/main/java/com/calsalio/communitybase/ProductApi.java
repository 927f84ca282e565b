/*
 * Wraps product, comment, risk, advice and pregnancy endpoints, one method each, and every method
 * follows the same path. It collects parameters into a TreeMap and captures the response type with
 * a Gson TypeToken. It builds a NetworkFeedBuilder through createFeedBuilder and sometimes sets
 * the HTTP method. It then attaches the builder to a new AlternateFeedCommand, adds that command
 * to the shared CommandBatch, and calls executeAll with the caller's callback. Optional numbers
 * use 0 to mean "leave out", and optional strings use null or empty.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.communitybase.bean.CommentBeans;
import com.calsalio.communitybase.bean.product.AdviceSkinModel;
import com.calsalio.communitybase.bean.product.BlackBookBean;
import com.calsalio.communitybase.bean.product.CategoryBean;
import com.calsalio.communitybase.bean.product.CategoryWithEffectListBean;
import com.calsalio.communitybase.bean.product.CommentDetailBean;
import com.calsalio.communitybase.bean.product.CustomerCommentsBean;
import com.calsalio.communitybase.bean.product.HotSearchBean;
import com.calsalio.communitybase.bean.product.IngredientBean;
import com.calsalio.communitybase.bean.product.PregantInfoBean;
import com.calsalio.communitybase.bean.product.PregnantTypeBean;
import com.calsalio.communitybase.bean.product.ProductBean;
import com.calsalio.communitybase.bean.product.ProductChoiceLabelBean;
import com.calsalio.communitybase.bean.product.ProductHomepageConfigBean;
import com.calsalio.communitybase.bean.product.ProductSearchResultBean;
import com.calsalio.communitybase.bean.product.RiskIngredientsListBean;
import com.calsalio.communitybase.bean.product.RiskProductBean;
import com.calsalio.communitybase.bean.product.WeatherInfoBean;
import com.calsalio.communitybase.builder.NetworkFeedBuilder;
import com.calsalio.communitybase.command.AlternateFeedCommand;
import com.calsalio.communitybase.command.BaseCommand;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * The type parameter of each method's IFeedCallback matches the TypeToken that method builds, so
 * the parsed body reaches the callback as that type.
 */
public class ProductApi {

    /**
     * Every request method adds its command to this one batch, and then calls executeAll on it.
     */
    private CommandBatch dispatcher;
    public ProductApi(CommandBatch dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Requests one page of comments for a product. pageIndex and pageRows are sent as decimal
     * strings. No method is set, so the builder's default verb applies.
     */
    public void getProductComments(long productId, int pageIndex, int pageRows,
                                   IFeedCallback<CommentBeans> callback) {
        // A TreeMap keeps its keys sorted, so these parameters come out as pageIndex, pageRows,
        // productId whatever order they were put in.
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("productId", String.valueOf(productId));
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));

        // The anonymous TypeToken subclass keeps the target type at runtime, so the builder can
        // parse the reply into CommentBeans.
        Type type = new TypeToken<CommentBeans>() {
        }.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/comment/comment/productComments", type,
                TreeMap);
        command.setFeedBuilder(builder);
        // The command is added before executeAll, so it is already in the batch when execution
        // starts.
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * Fetches one page of the mySeeding list with an explicit GET. The reply parses into
     * RiskProductBean, the same type used by the risk and recommendation lists.
     */
    public void getMySeeding(int pageIndex, int pageRows, IFeedCallback<RiskProductBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));
        Type type = new TypeToken<RiskProductBean>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/mySeeding", type,
                TreeMap);
        // Methods that skip setMethod leave the verb to the builder's default.
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * The map stays empty, so the request carries no parameters. addParams is still called,
     * because the map is non-null.
     */
    public void getProductHomepageConfig(IFeedCallback<ProductHomepageConfigBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        Type type = new TypeToken<ProductHomepageConfigBean>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/getProductHomepageConfig", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * A plain class literal cannot carry the List element type because of erasure, which is why
     * the List<BlackBookBean> token is built as an anonymous subclass.
     */
    public void getBlackBooks( IFeedCallback<List<BlackBookBean>> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        Type type = new TypeToken<List<BlackBookBean>>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/smallBlackBook/getAll", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * seedProduct and unseedProduct differ only in their path. Both POST the single productId and
     * expect a String body.
     */
    public void seedProduct(long productId, IFeedCallback<String> callback) {


        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("productId", String.valueOf(productId));
        Type type = new TypeToken<String>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/seeding", type,
                TreeMap);
        builder.setMethod("POST");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Sends the same parameters and expects the same response type as seedProduct, but against the
     * unseeding path.
     */
    public void unseedProduct(long productId, IFeedCallback<String> callback) {


        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("productId", String.valueOf(productId));
        Type type = new TypeToken<String>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/unseeding", type,
                TreeMap);
        builder.setMethod("POST");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Fetches one product's detail by id with GET. Unlike the optional lookups below, productId is
     * sent even when it is 0.
     */
    public void getProductDetail(long productId, IFeedCallback<ProductBean> callback) {

        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("productId", String.valueOf(productId));
        Type type = new TypeToken<ProductBean>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/getProductDetail", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * A productId of 0 leaves the parameter out, so getSimilarProducts(0, cb) sends an empty
     * parameter map.
     */
    public void getSimilarProducts(long productId, IFeedCallback<List<ProductBean>> callback) {

        TreeMap<String, String> TreeMap = new TreeMap<>();
        if (productId != 0)
            TreeMap.put("productId", String.valueOf(productId));
        Type type = new TypeToken<List<ProductBean>>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/getSimilarProducts", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * Returns the same CommentBeans type as getProductComments, but uses GET and sends no
     * productId.
     */
    public void getMyProductComments(int pageIndex, int pageRows, IFeedCallback<CommentBeans> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));

        Type type = new TypeToken<CommentBeans>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/comment/comment/myProductComments", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Reads pregnancy info with no parameters. updatePregnantInfo is the call that writes the two
     * ids.
     */
    public void getUserPregnantInfo(IFeedCallback<PregantInfoBean> callback) {

        TreeMap<String, String> TreeMap = new TreeMap<>();
        Type type = new TypeToken<PregantInfoBean>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/user/userExtra/getUserPregnantInfo", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * The int id is always sent, including 0.
     */
    public void getIngredientDetail(int ingredientsId, IFeedCallback<IngredientBean> callback) {

        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("ingredientsId", String.valueOf(ingredientsId));
        Type type = new TypeToken<IngredientBean>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/getIngredientDetail", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Null or empty content leaves the map empty instead of sending a blank field. No method is
     * set, so the builder's default applies.
     */
    public void addProductSupplement(String supplementContent, IFeedCallback<String> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(supplementContent))
            TreeMap.put("supplementContent", supplementContent);
        Type type = new TypeToken<String>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/addProductSupplement", type,
                TreeMap);
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * commentId goes in as given. TreeMap accepts null values for non-null keys, so a null id is
     * stored rather than rejected here.
     */
    public void getCommentDetail(String commentId, IFeedCallback<CommentDetailBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("commentId", commentId);

        Type type = new TypeToken<CommentDetailBean>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/comment/comment/commentDetail", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * A productId of 0 leaves the request unscoped, with no productId parameter.
     */
    public void getChoiceLabel(long productId, IFeedCallback<ProductChoiceLabelBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        if (productId != 0)
            TreeMap.put("productId", String.valueOf(productId));
        Type type = new TypeToken<ProductChoiceLabelBean>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/getChoiceLabel", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * All three ints are always sent, riskType included.
     */
    public void getRiskIngredients(int pageIndex, int pageRows, int riskType, IFeedCallback<RiskIngredientsListBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));
        TreeMap.put("riskType", String.valueOf(riskType));
        Type type = new TypeToken<RiskIngredientsListBean>() {
        }.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/smallBlackBook/getRiskIngredients", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Null or empty input falls back to the fixed code below, so the cityCode parameter is always
     * present.
     */
    public void getWeatherInfo(String city, IFeedCallback<WeatherInfoBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();

        if (!TextUtils.isEmpty(city)) {
            TreeMap.put("cityCode", city);
        } else {
            // getAdviceBySkinModel uses the same fallback value, so the two requests agree only if
            // both are changed together.
            TreeMap.put("cityCode", "101280601");
        }
        Type type = new TypeToken<WeatherInfoBean>() {
        }.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("app/it/chairdressing/advice/new/getWeatherInfo", type, TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * POSTs a page of risk products, optionally narrowed by category. For example, (1, 20, 2, 0)
     * sends pageIndex=1, pageRows=20 and riskType=2, with no categoryId.
     */
    public void getRiskProducts(int pageIndex, int pageRows, int riskType, long categoryId,
                                IFeedCallback<RiskProductBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));
        TreeMap.put("riskType", String.valueOf(riskType));

        if (categoryId != 0)
            TreeMap.put("categoryId", String.valueOf(categoryId));

        Type type = new TypeToken<RiskProductBean>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/smallBlackBook/getRiskProducts", type, TreeMap);
        builder.setMethod("POST");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Fetches the selectable pregnancy types as a list, with no parameters.
     */
    public void getPregnantTypeList(IFeedCallback<List<PregnantTypeBean>> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        Type type = new TypeToken<List<PregnantTypeBean>>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/user/userExtra/getPregnantSelectList", type,
                TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * riskType is always sent, even when it is 0.
     */
    public void getCategoryList(int riskType, IFeedCallback<List<CategoryBean>> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("riskType", String.valueOf(riskType));
        Type type = new TypeToken<List<CategoryBean>>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/smallBlackBook/getCategoryList", type, TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * productId, typeId and skinQualityId are each dropped when 0, and sensitivityIds is dropped
     * when null or empty. So (5, 0, 2, "") sends only productId=5 and skinQualityId=2, using the
     * builder's default verb.
     */
    public void filterCustomerComments(long productId, int typeId, int skinQualityId,
                                       String sensitivityIds, IFeedCallback<CustomerCommentsBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();

        if (productId != 0)
            TreeMap.put("productId", String.valueOf(productId));
        if (typeId != 0) {
            TreeMap.put("typeId", String.valueOf(typeId));
        }
        if (skinQualityId != 0) {
            TreeMap.put("skinQualityId", String.valueOf(skinQualityId));
        }
        if (!TextUtils.isEmpty(sensitivityIds)) {
            TreeMap.put("sensitivityIds", sensitivityIds);
        }
        Type type = new TypeToken<CustomerCommentsBean>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/customerComments/filter", type,
                TreeMap);
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Several parameters go out under keys that differ from the argument names: productName as
     * searchContent, categoryIds as categorys, and isFirstSearch as isSearch.
     */
    public void searchProducts(String productName, String effects, String categoryIds, int sortType,
                               int pageIndex, int pageRows, boolean isFirstSearch, IFeedCallback<ProductSearchResultBean> callback) {

        TreeMap<String, String> TreeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(productName)) {
            TreeMap.put("searchContent", productName);
        }
        if (!TextUtils.isEmpty(effects)) {
            TreeMap.put("effects", effects);
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            TreeMap.put("categorys", categoryIds);
        }
        // sortType and the paging values are sent unconditionally, even when they are 0.
        TreeMap.put("sortType", String.valueOf(sortType));
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));
        // String.valueOf on a boolean gives "true" or "false", which is the text sent as isSearch.
        TreeMap.put("isSearch", String.valueOf(isFirstSearch));

        Type type = new TypeToken<ProductSearchResultBean>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/search", type,
                TreeMap);
        command.setFeedBuilder(builder);
        dispatcher.add(command);

        dispatcher.executeAll(callback);
    }

    /**
     * choiceLabelId is sent as filterType and isFirstSearch as isFilter. isHideCaution, sortType
     * and the paging values are always present, while effects and categorys are only sent when
     * non-empty.
     */
    public void filterProducts(int choiceLabelId, boolean isHideCaution, String effects,
                               String categoryIds, int sortType, int pageIndex, int pageRows,
                               boolean isFirstSearch, IFeedCallback<ProductSearchResultBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();

        TreeMap.put("isHideCaution", String.valueOf(isHideCaution));
        TreeMap.put("filterType", String.valueOf(choiceLabelId));
        if (!TextUtils.isEmpty(effects)) {
            TreeMap.put("effects", effects);
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            TreeMap.put("categorys", categoryIds);
        }
        TreeMap.put("sortType", String.valueOf(sortType));
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));
        TreeMap.put("isFilter", String.valueOf(isFirstSearch));

        Type type = new TypeToken<ProductSearchResultBean>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/filter", type,
                TreeMap);
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * productId is sent under the key productListId, and is left out when it is 0.
     */
    public void getCategoryAndEffect(long productId, IFeedCallback<CategoryWithEffectListBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        if (productId != 0)
            TreeMap.put("productListId", String.valueOf(productId));

        Type type = new TypeToken<CategoryWithEffectListBean>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/advice/new/getCategoryAndEffect", type, TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }



    /**
     * filterType is sent as skinModel only when it is nonzero. cityCode falls back to the same
     * default as getWeatherInfo, so this request always carries cityCode.
     */
    public void getAdviceBySkinModel(int filterType, String cityCode, IFeedCallback<List<AdviceSkinModel>> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        if (filterType!=0)
            TreeMap.put("skinModel", String.valueOf(filterType));
        if (!TextUtils.isEmpty(cityCode)) {
            TreeMap.put("cityCode", cityCode);
        } else {
            TreeMap.put("cityCode", "101280601");
        }
        Type type = new TypeToken<List<AdviceSkinModel>>() {}.getType();
        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/advice/new/getAdviceBySkinModel",
                type, TreeMap);
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * productId maps to productListId and orderBy maps to sortType, and both are left out when 0.
     * order, pageIndex and pageRows are always sent. So (0, 0, 1, 0, null, 1, 10) sends just
     * order=1, pageIndex=1 and pageRows=10.
     */
    public void getRecommendProductList(long productId, int orderBy, int order, long categoryId,
                                        String effectIds, int pageIndex, int pageRows,
                                        IFeedCallback<RiskProductBean> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();

        if (productId != 0)
            TreeMap.put("productListId", String.valueOf(productId));
        if (orderBy != 0)
            TreeMap.put("sortType", String.valueOf(orderBy));
        TreeMap.put("order", String.valueOf(order));
        if (categoryId != 0)
            TreeMap.put("categoryId", String.valueOf(categoryId));
        if (!TextUtils.isEmpty(effectIds))
            TreeMap.put("effectIds", effectIds);
        TreeMap.put("pageIndex", String.valueOf(pageIndex));
        TreeMap.put("pageRows", String.valueOf(pageRows));

        Type type = new TypeToken<RiskProductBean>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/advice/new/getRecommendProductList", type,
                TreeMap);
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Fetches the hot search list with GET and no parameters.
     */
    public void getHotSearchList(IFeedCallback<List<HotSearchBean>> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        Type type = new TypeToken<List<HotSearchBean>>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/chairdressing/new/product/getHotSearchList", type, TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Always sends pregnantId as pregnantTypeId and pregnantWeek as pregnantPeriodId, using GET.
     */
    public void updatePregnantInfo(long pregnantId, long pregnantWeek, IFeedCallback<String> callback) {
        TreeMap<String, String> TreeMap = new TreeMap<>();
        TreeMap.put("pregnantTypeId", String.valueOf(pregnantId));
        TreeMap.put("pregnantPeriodId", String.valueOf(pregnantWeek));

        // The parse type is String, matching the callback typed
        // IFeedCallback<String>.
        Type type = new TypeToken<String>() {}.getType();

        BaseCommand command = new AlternateFeedCommand();
        NetworkFeedBuilder builder = createFeedBuilder("/app/it/user/userExtra/updatePregnantInfo", type, TreeMap);
        builder.setMethod("GET");
        command.setFeedBuilder(builder);
        dispatcher.add(command);
        dispatcher.executeAll(callback);
    }

    /**
     * Returns null when no type is given, sets the path only for a non-empty baseUrl, and adds
     * params only for a non-null map. Every caller in this class passes a TypeToken type and a
     * non-null map, so here the result is never null and params are always added.
     */
    private NetworkFeedBuilder createFeedBuilder(String baseUrl, Type t, TreeMap<String, String> body) {
        if (t == null)
            return null;

        // The response type goes to the constructor, so each builder is bound to one parse target
        // before its path or params are set.
        NetworkFeedBuilder builder = new NetworkFeedBuilder(t);

        if (!TextUtils.isEmpty(baseUrl)) {
            builder.setPath(baseUrl);
        }

        if (body != null)
            builder.addParams(body);

        return builder;
    }

}
