package app.callercontext;

import com.facebook.common.callercontext.ContextChain;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/** Source of caller context information. */
@Nullsafe(Nullsafe.Mode.LOCAL)
public interface CallerContextSource {

  /**
   * Fetches the chain of provided contexts.
   *
   * @return a chain of context
   */
  @Nullable
  ContextChain getContextChain();

  /**
   * Fetches the context name.
   *
   * @return the context name.
   */
  String getName();
}
