/*
 * Collects scans into one radio map per key over a shared grid template and exposes the result as
 * a LocationRegion through cellSource. The builder must be initialized first, by
 * initializeFromTemplate or by copyFrom from another builder, before addScan is called. addScan
 * creates a key's SingleApRadioMap on first use, feeds it the scan and adds the scan's power to
 * priors. cellSource reads this same state, and its reading methods throw while the builder is
 * uninitialized or holds no priors.
 */
package com.selletor;
import com.google.common.collect.Maps;
import java.util.Map;

public final class MapBuilder2 {

    public final LocationRegion cellSource = new LocationRegion() {
        @Override
        public boolean isEmpty2() {
            return !isInitialized() || priors.count == 0 || priors.expandedWidth() == 0;
        }
        
        @Override
        public BoundingBox getBounds() {
            return baseTemplate.size();
        }

        @Override
        protected ObservationScorer[] getScorers(MeasurementSelector.Selection selection) {
            if (this.isEmpty2()) {
                throw new UnsupportedOperationException("You shouldn't ever need to call this. Callers should check isEmpty() before attempting to read cells from a map.");
            }
            // The result runs parallel to selection.particles: a particle id with no map leaves a
            // null entry, and each map that is found is built with the current config before it is
            // returned.
            ObservationScorer[] result = new SingleApRadioMap[selection.particles.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = particlesByKey.get(selection.particles.get(i).id);
                if (result[i] != null) {
                    ((SingleApRadioMap) result[i]).buildResult(config);
                }
            }
            return result;
        }
        
        @Override
        public GridIndexer.ObservationPoint findModel(Point2d l) {
            // The same templateBuilder object is returned on every call with its location
            // overwritten, so a model returned earlier moves as well.
            templateBuilder.setLocation(l);
            return templateBuilder;
        }

        @Override
        public MathUtil.Range getStats() {
            if (this.isEmpty2()) {
                throw new UnsupportedOperationException("You shouldn't ever need to call this. Callers should check isEmpty() before attempting to compute priors for a map.");
            }
            return priors;
        }
    };

    private RadioMapSettings.ObservationSummary config = null;
    private LocalFrame baseTemplate = null;
    private GridIndexer.ObservationPoint templateBuilder = null;
    private final MathUtil.Range priors = new MathUtil.Range();
    private final Map<Long, SingleApRadioMap> particlesByKey = Maps.newHashMap();

    /**
     * Config and template are shared by reference, while the particle maps are rebuilt through new
     * SingleApRadioMap(...) after the old ones are cleared. priors is merged into rather than
     * replaced, so values already here are kept. No initialization check is made here.
     */
    public void copyFrom(MapBuilder2 that) {
        this.config = that.config;
        this.baseTemplate = that.baseTemplate;
        this.templateBuilder = new GridIndexer.ObservationPoint(that.baseTemplate);
        this.priors.merge(that.priors);
        this.particlesByKey.clear();
        for (Map.Entry<Long, SingleApRadioMap> rhsParticle : that.particlesByKey.entrySet()) {
            this.particlesByKey.put(
                rhsParticle.getKey(),
                new SingleApRadioMap(rhsParticle.getValue())
            );

        }
    }

    /**
     * Throws if the builder is already initialized. The template is derived from the extents and
     * config.weightSum before validation runs.
     */
    public void initializeFromTemplate(BoundingBox extents, RadioMapSettings.ObservationSummary config) {
        assertNotInitialized();
        
        this.config = config;
        this.baseTemplate = LocalFrame.ofRect(extents, config.weightSum);
        this.templateBuilder = new GridIndexer.ObservationPoint(this.baseTemplate);

        validateInitArgs(this.baseTemplate, this.config);
    }


    public void addScan(long key, SurveyPoint scanPoint) {
        if (!isInitialized()) {
            throw new IllegalStateException("If you want to discard scans that occur before the first motion, we do it in the DataRun#getWifiSurvey and CommandLineLocalizer() steps. Because of that, you shouldn't get here on your own. For your reference, the scan you attempted to add is " + scanPoint.toString());
        }

        // The first scan for a key creates that key's map on a grid indexer spanning the whole
        // template.
        if (!particlesByKey.containsKey(key)) {
            GridIndexer mins = new GridIndexer(this.baseTemplate, this.baseTemplate.size());
            particlesByKey.put(key, new SingleApRadioMap(mins));
        }
        // config.usesObservations() decides whether the scan is added with addSpread or with
        // addSample.
        if (config.usesObservations()) {
            particlesByKey.get(key).addSpread(scanPoint);
        } else {
            particlesByKey.get(key).addSample(scanPoint);
        }
        priors.add(scanPoint.powerDbm);
    }

    private boolean isInitialized() {
        return baseTemplate != null;
    }

    /**
     * Rejects a null template, a null config, or a config whose weightSum is 0.
     */
    private static void validateInitArgs(LocalFrame baseTemplate, RadioMapSettings.ObservationSummary config) {
        if (baseTemplate == null)
            throw new IllegalArgumentException("initializeBaseTemplate is used to specify the bounds of the environment. If you don't know it yet, how did you even priorGenerator this SlamParticle?");
        if (config == null)
            throw new IllegalStateException("I'm sorry for using globals to pass parameters around. For now, please initialize them if you're running SLAM. Alternatively, we could un-global them. I will populate these globals from Slam.java");
        if (config.weightSum == 0)
            throw new RuntimeException("You've hit a parameter initialization bug. Please debug it.");
    }

    private void assertNotInitialized() {
        if (isInitialized()) {
            throw new RuntimeException("Please only call initializeEmpty or lazyCopyFrom once ever. It's really a hack anyway. Ideally we have auto-growing maps.");
        }
    }

}
