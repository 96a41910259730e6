/*
 * Deferred padding update for a PaddedSeekBar; the left and right padding are read back, so only
 * the vertical padding changes.
 */
package com.bradanor.mobilemet;

/**
 * Pads the seek bar by its paddingOffset above and below, centring its content in its parent.
 */
final class SeekBarPaddingRunnable implements Runnable
{
  final PaddedSeekBar seekBar;

  SeekBarPaddingRunnable(PaddedSeekBar seekBar)
  {
    this.seekBar = seekBar;
  }

  @Override
  public final void run()
  {
    seekBar.setPadding(seekBar.getPaddingLeft(), seekBar.paddingOffset, seekBar.getPaddingRight(), seekBar.paddingOffset);
  }
}
