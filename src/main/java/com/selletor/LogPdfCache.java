package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import com.selletor.LikelihoodUtil.Distribution;
import java.util.List;

/**
 * logPdfs[i] pairs with the environment's i-th particle. It is computed once, so later particle
 * changes are not reflected.
 */
public class LogPdfCache {
  private final Logger LOG = LoggerFactory.getLogger(getClass());

  /**
   * Log densities of the environment's particle covariances, by particle index.
   */
  public final double[] logPdfs;

  /**
   * Operates on a snapshot of the particle distribution.
   *
   * @param g An initialized Gaussian distribution.
   * @param p The particles to evaluate the LogPDFs of.
   */
  public LogPdfCache(
      Distribution g,
      Particle.KeyedParticles p,
      FloorEnvironment environment) {
    // The environment's name must be a key in byKey.
    List<PoseParticle> environmentParticles =
        p.byKey.get(environment.getName());
    logPdfs =
        new double[environmentParticles.size()];
    computeLogPdfs(g, environmentParticles);
  }

  private void computeLogPdfs(Distribution g, List<PoseParticle> environmentParticles) {
    for (int i = 0; i < environmentParticles.size(); i++) {
      PoseParticle particle = environmentParticles.get(i);
      Matrix2 covariance = particle.getCovariance();
      double logNormPdf = g.logDensity(covariance);
      logPdfs[i] = logNormPdf;
    }
  }
}
