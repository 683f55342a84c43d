/*
 * Supplies JSON implementations of the services that ServiceProvider hands out. The executor and
 * ServiceInfo go straight to the superclass. Each of the eight factory overrides returns a new
 * JSON service instance, typed as its base service class.
 */
package me.welretor.api.impl.json;

import me.welretor.api.RequestExecutor;
import me.welretor.api.impl.ServiceProvider;
import me.welretor.api.impl.base.AdminBaseService;
import me.welretor.api.impl.base.CheckinsBaseService;
import me.welretor.api.impl.base.ItemRatingsBaseService;
import me.welretor.api.impl.base.ItemRatingsCommentBaseService;
import me.welretor.api.impl.base.ItemsBaseService;
import me.welretor.api.impl.base.ServiceInfo;
import me.welretor.api.impl.base.SubjectsBaseService;
import me.welretor.api.impl.base.TopicsBaseService;
import me.welretor.api.impl.base.UsersBaseService;

/**
 * The Class JsonServiceProvider.
 */
public class JsonServiceProvider extends ServiceProvider {

    /**
     * Instantiates a new json service provider.
     *
     * @param executor the executor
     * @param info the service info
     */
    public JsonServiceProvider(RequestExecutor executor, ServiceInfo info) {
        // The executor and service info are not stored here; they are handed to ServiceProvider
        // unchanged.
        super(executor, info);
    }

    /* (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createUsersService()
     */
    @Override
    protected UsersBaseService createUsersService() {
        // Each call returns a new instance, and this class keeps no cached copy.
        return new UsersJsonService();
    }

    /* (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createSubjectsService()
     */
    @Override
    protected SubjectsBaseService createSubjectsService() {
        return new SubjectsJsonService();
    }

    /* (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createTopicsService()
     */
    @Override
    protected TopicsBaseService createTopicsService() {
        return new TopicsJsonService();
    }

    /* (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createItemsService()
     */
    @Override
    protected ItemsBaseService createItemsService() {
        // The returned ItemsJsonService builds its item and business URLs with the "json" service
        // type.
        return new ItemsJsonService();
    }
    
    /* (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createItemRatingsService()
     */
    @Override
    protected ItemRatingsBaseService createItemRatingsService() {
        return new ItemRatingsJsonService();
    }

    /* (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createItemRatingsCommentService()
     */
    @Override
    protected ItemRatingsCommentBaseService createItemRatingsCommentService() {
        return new ItemRatingsCommentJsonService();
    }
    
    /* (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createCheckinsService()
     */
    @Override
    protected CheckinsBaseService createCheckinsService() {
        return new CheckinsJsonService();
    }

    /*
     * (non-Javadoc)
     * @see me.welretor.api.impl.ServiceProvider#createAdminService()
     */
    @Override
    protected AdminBaseService createAdminService() {
        // The admin service is created the same way, with no dependencies passed in from this
        // provider.
        return new AdminJsonService();
    }
}
