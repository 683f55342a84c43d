/*
 * Builds new particle hypotheses for the filter. The public constructor turns a LocalizerType into
 * one ParticleStep, possibly a chain of steps. ParticleGeneratorBase.generateAt then creates a
 * PoseParticle, sets its index and runs that step with the shared Random and the Observation it
 * captured. Steps pick a floor from the scan and a walkable point on it, drawn uniformly or around
 * a start point, and may also set a random ratio angle or a sampled gain. WifiLikelihoodGenerator
 * runs its delegate several times and keeps the candidate with the best WiFi score. The nested
 * generator classes are inner classes, so they read the enclosing instance's random and generator
 * fields.
 */
package com.selletor;
import com.google.common.collect.Lists; import com.google.common.base.Preconditions;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Generates particles.
 */
public final class ParticleGenerator {

  /**
   * A function that fills in a new particle's floor environment and position.
   */
  interface ParticleStep {
    /**
     * Steps fill in the particle they are given rather than returning a new one, which lets a
     * chain run several steps on the same object.
     */
    void generate(Random random, Observation input, PoseParticle particle);
  }

  /**
   * Differs from the base generator only in that createParticle yields a SlamParticle. As an inner
   * class it needs an enclosing generator, created as generator.new SlamParticleGenerator(...).
   */
  public final class SlamParticleGenerator extends ParticleGeneratorBase {
    public SlamParticleGenerator(Observation input, Particle particle) {
      super(input, particle);
    }

    @Override
    protected PoseParticle createParticle() {
      return newSlamParticle();
    }
    
    protected SlamParticle newSlamParticle() {
      return new SlamParticle(this);
    }
  }

  /**
   * A Particle whose resampling ignores its own state and draws a fresh particle from the
   * enclosing generator's step, using the observation captured at construction.
   */
  public class ParticleGeneratorBase extends Particle {
    private final Observation observation;

    public ParticleGeneratorBase(Observation observation, Particle particle) {
      super(particle);
      this.observation = observation;
    }

    @Override public Particle resample(int newIndex) {
      return generateAt(newIndex);
    }

    /**
     * Final, so subclasses can change only the object that createParticle makes; the index is set
     * first, then the step fills the floor and pose fields in place.
     */
    public final PoseParticle generateAt(int newIndex) {
      PoseParticle p = createParticle();
      p.setIndex(newIndex);
      generator.generate(random, observation, p);
      return p;      
    }

    protected PoseParticle createParticle() {
      return new PoseParticle(this);
    }
  }

  /**
   * Returns true if the given point isn't restricted by the given floor environment.
   */
  static boolean isInsideMap(FloorEnvironment floor, Point2d point) {
    // A floor without a motion model restricts nothing, so every point counts as inside.
    MotionBoundary m = floor.getMotionModel();
    return m == null || m.isWalkable(point.xCoord, point.yCoord);
  }

  /**
   * Leaves random null, which suits only this step: it ignores its Random and just marks the
   * particle as off the map.
   */
  private ParticleGenerator() {
    random = null;
    generator = new ParticleStep() {
      @Override public void generate(Random random, Observation input, PoseParticle particle) {
        particle.setFloor(StaticFloorEnvironment.OFF_MAP);
      }
    };
  }

  public ParticleGenerator(Random random, LocalizerType plan, Config config,
      LikelihoodCalculator btLikelihood, SlidingWindow window, Point2d firstWifiPoint) {
    this.random = random;
    this.generator = createGenerator(plan, config, btLikelihood, window, firstWifiPoint);
    // This check runs after createGenerator, so errors from that call, such as SLAM_TIME2D without
    // SLAM, are thrown first; a SLAM config with a positive random_particle_probability is
    // rejected here.
    Preconditions.checkArgument(!config.isSlam() || config.getDouble("random_particle_probability") <= 0,
        "Please use SlamParticleGenerator instead!");
  }

  private static ParticleStep createGenerator(
      LocalizerType plan,
      Config config,
      LikelihoodCalculator btLikelihood,
      SlidingWindow window,
      Point2d firstWifiPoint) {
    ParticleStep generator;
    // Four plans use a uniform map point alone. Heading plans chain a random ratio angle after it,
    // multiphone plans chain a sampled gain, MULTIPHONE_PEDOM keeps the best of several
    // uniform-plus-gain candidates, and SLAM_TIME2D scatters points around the first WiFi point.
    switch (plan) {
      case PEDOM_COMPASS:
        generator = new UniformMapGenerator();
        break;
      case TIME2D:
        generator = new UniformMapGenerator();
        break;
      case SLAM_TIME2D:
        if (!config.isSlam()) {
          throw new RuntimeException("SLAM_TIME2D is intended for SLAM localization only");
        }
        generator = new MapGaussianGenerator(firstWifiPoint, config);
        break;
      case TIME_PEDOM:
        generator = new UniformMapGenerator();
        break;
      case TIME_PEDOMHEADING:
        generator = new ChainGenerator(
            new UniformMapGenerator(), new HeadingGenerator());
        break;
      case MULTIPHONE:
        generator = new ChainGenerator(
            new UniformMapGenerator(), new SamplerGenerator(config));
        break;
      case MULTIPHONE_PEDOM:
        generator = new WifiLikelihoodGenerator(
            new ChainGenerator(new UniformMapGenerator(), new SamplerGenerator(config)),
            config, btLikelihood, window);
        break;
      case MULTIPHONE_PEDOM_COMPASS:
        generator = new ChainGenerator(new UniformMapGenerator(),
                       new SamplerGenerator(config), new HeadingGenerator());
        break;
      case NO_LOCALIZER:
        generator = new UniformMapGenerator();
        break;
      // Any plan not listed above fails here rather than yielding a generator.
      default:
        throw new IllegalStateException("ParticleGenerator LocalizerType NOT IMPLEMENTED! " + plan);
    }
    return generator;
  }

  private final Random random;
  private final ParticleStep generator;



  /**
   * Draws a point from a Gaussian centred on start, with the standard deviation taken from
   * config.getSigma(). With sigma 2 and start (10, 5), for example, x is drawn from N(10, 4) and y
   * from N(5, 4).
   */
  static final class MapGaussianGenerator implements ParticleStep {
    private final Point2d start;
    private final double mapStd;

    private MapGaussianGenerator(Point2d start, Config config) {
      this.start = start;
      this.mapStd = config.getSigma();
    }

    @Override public void generate(Random random, Observation input, PoseParticle particle) {
      // The floor is picked once per call; only the point is redrawn until it is walkable on that
      // floor.
      FloorEnvironment env = input.scan.pickRandom(random);
      Point2d point = new Point2d();
      do {
        point.xCoord = random.nextGaussian() * mapStd + start.xCoord;
        point.yCoord = random.nextGaussian() * mapStd + start.yCoord;
      } while (!isInsideMap(env, point));
      particle.setFloor(env);
      // Sets the position through predict, with the observation's timestamp, instead of assigning
      // x and y, so a SlamParticle starts its path history at this point.
      particle.predict(point.xCoord, point.yCoord, input.timestamp);
    }
  }

  /**
   * Rejection sampling: each retry redraws both the floor and a point in that floor's bounding box
   * until the point is walkable.
   */
  static final class UniformMapGenerator implements ParticleStep {
    private UniformMapGenerator() {}

    @Override
    public void generate(Random random, Observation input, PoseParticle particle) {
      // retry until the sampled point lies inside the map
      FloorEnvironment env;
      Point2d point;
      do {
        env = input.scan.pickRandom(random);
        BoundingBox bounds = env.getBounds();
        point = bounds.randomPoint(random);
      } while (!isInsideMap(env, point));
      particle.setFloor(env);
      // Position is assigned directly, with no timestamp and no call to predict.
      particle.x = point.xCoord;
      particle.y = point.yCoord;
    }
  }


  /**
   * Runs its steps in the order given, so a later step overwrites any field that an earlier step
   * also set; an empty chain is rejected at construction.
   */
  static final class ChainGenerator implements ParticleStep {
    private final ParticleStep[] steps;
    private ChainGenerator(ParticleStep ... steps) {
      if (steps.length < 1) {
        throw new UnsupportedOperationException(
            "Any ChainGenerator must contain at least one step.");
      }
      this.steps = steps;
    }
    @Override
    public void generate(Random random, Observation input, PoseParticle particle) {
      for (ParticleStep s : steps) {
        s.generate(random, input, particle);
      }
    }
  }

  static final class HeadingGenerator implements ParticleStep {
    private HeadingGenerator() {}

    @Override
    public void generate(Random random, Observation input, PoseParticle particle) {
      // Uniform angle in [0, 2π) stored in the ratio field.
      particle.ratio = random.nextDouble() * 2 * Math.PI;
    }
  }

  static final class SamplerGenerator implements ParticleStep {
    private final MultiphoneMotionModel.MultiphoneSpec spec;
    private SamplerGenerator(Config config) {
      this.spec = config.getMultiphoneSpec();
    }
    @Override public void generate(Random random, Observation input, PoseParticle particle) {
      // Gain is drawn from the configured multiphone spec using the shared Random.
      particle.gain = spec.sampleUniform(random);
    }
  }


  /**
   * Generates several candidates with the delegate and keeps the one with the highest
   * WiFi log-likelihood.
   */
  static final class WifiLikelihoodGenerator implements ParticleStep {
    private final ParticleStep delegate;
    /**
     * Number of candidates drawn per call.
     */
    private final long particleCount;
    private final LikelihoodCalculator likelihood;
    private final SlidingWindow window;

    private WifiLikelihoodGenerator(
        ParticleStep delegate,
        Config config, LikelihoodCalculator likelihood, SlidingWindow window) {
      this.delegate = delegate;
      this.particleCount = config.getParticleCount();
      this.likelihood = likelihood;
      this.window = window;

      // Construction fails outright under SLAM, so the SLAM plan never reaches this step.
      if (config.isSlam()) {
        throw new UnsupportedOperationException("WifiLikelihoodGeneratorTime2dMultiphone#" +
            "GenerateParticle doesn't follow the proper HypothesisLikelihood conventions for " +
            "modifying particle weights, so I'm not going to allow it to be used during SLAM. " +
            "See the javadoc for more");
      }
    }
    @Override
    @Deprecated
    public void generate(Random random, Observation input, PoseParticle particle) {
      MathUtil.Range scanRange = input.scan.combineEstimates();
      // With no combined estimates there is nothing to score, so a single delegate draw is used as
      // it is.
      if (scanRange.count == 0)  {
        delegate.generate(random, input, particle);
        return;
      }

      // The window summary is collapsed to one averaged reading per access point before the
      // weights are computed.
      MeasurementSelector.Selection trip = averageByAccessPoint(window.summary());
      double[] weights = LikelihoodCalculator.computeWeights(scanRange, trip);
      double bestLikelihood = Double.NEGATIVE_INFINITY;
      PoseParticle bestRandom = null;

      for (int i = 0; i < particleCount; i++) {
        // Each candidate starts as a copy of the incoming particle, so every delegate draw begins
        // from the same state.
        PoseParticle candidate = particle.copy();
        delegate.generate(random, input, candidate);

        double likelihood2 = likelihood.logLikelihood(candidate, weights, trip);
        // Keeps only a strictly better score, so ties go to the earlier candidate: scores −5, −3,
        // −3 keep the second.
        if (bestRandom == null || bestLikelihood < likelihood2) {
          bestLikelihood = likelihood2;
          bestRandom = candidate;
        }
      }

      // Only gain, position, floor and ratio are copied back; the caller keeps its own particle
      // object, and the candidates are discarded.
      particle.gain = bestRandom.gain;
      particle.x = bestRandom.x;
      particle.y = bestRandom.y;
      particle.setFloor(bestRandom.getFloor());
      particle.ratio = bestRandom.ratio;
    }
    /**
     * Groups the entries by key.id, averages their rssiDbm and gives every group weight 1. Two
     * readings of one id at −60 and −70 dBm, for example, become a single reading at −65. The loop
     * length comes from weights but indexes particles, so both lists must be the same length.
     */
    private static MeasurementSelector.Selection averageByAccessPoint(MeasurementSelector.Selection trip) {
      // group the keys by id
      LongMap<List<HexKey>> map = new HashLongMap<List<HexKey>>();
      for (int i = 0; i < trip.weights.length; i++) {
        HexKey key = trip.particles.get(i);
        List<HexKey> particles = map.get(key.id);
        if (particles == null) {
          particles = Lists.newArrayList();
          map.put(key.id, particles);
        }
        particles.add(key);
      }

      // average the scores of each group
      final List<HexKey> grouped = Lists.newArrayList();
      map.visit(new LongMapVisitor<List<HexKey>>() {
        @Override public boolean visit(long key, List<HexKey> particles) {
          // Each group takes the frequency of its first entry; the others are ignored.
          int frequencyMhz = particles.get(0).frequencyMhz;
          double sum = 0;
          for (HexKey particle : particles) {
            sum += particle.rssiDbm;
          }
          double rssiDbm = sum / particles.size();
          // The new key carries the group id, the mean RSSI and the first entry's frequency.
          HexKey averaged = new HexKey(key, rssiDbm, null, frequencyMhz);
          grouped.add(averaged);
          return true;
        }
      });

      // every group gets the same weight
      double[] stubWeights = new double[grouped.size()];
      Arrays.fill(stubWeights, 1.0);
      // The original timestamp is kept; the group order follows the map's visit order.
      trip = new MeasurementSelector.Selection(stubWeights, grouped, trip.timestamp);
      return trip;
    }
  }
}
