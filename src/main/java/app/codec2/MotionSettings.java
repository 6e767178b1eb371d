/*
 * Holds an immutable set of twelve motion values: two int sizes, six floats for start, end and
 * scale, two long times, and the looping and reversed flags. The getters implement ValueBase.
 * equals compares against any ValueBase through those getters, so a different ValueBase subclass
 * with the same values compares equal. Floats are compared and hashed by their int bits, which
 * keeps equals and hashCode consistent: NaN equals NaN, while 0.0f and -0.0f differ.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

public final class MotionSettings extends ValueBase
{
	/**
	 * Every field is final and set only in the constructor, so an instance never changes after it
	 * is created.
	 */
	public final int minWidth;
	public final int minHeight;
    public final float startX;
    public final float startY;
    public final boolean looping;
    public final float endX;
    public final float endY;
    public final long startTime;
    public final long endTime;
    public final boolean reversed;
    public final float scaleX;
    public final float scaleY;

	/**
	 * Values are stored exactly as given, with no range checks, so negative sizes, or an endTime
	 * earlier than startTime, are kept. The argument order is the same order that equals, hashCode
	 * and toString follow.
	 */
	public MotionSettings(int minWidth, int minHeight, float startX, float startY, boolean looping, float endX, float endY, long startTime, long endTime, boolean reversed, float scaleX, float scaleY)
    {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
        this.startX = startX;
        this.startY = startY;
        this.looping = looping;
        this.endX = endX;
        this.endY = endY;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reversed = reversed;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final float getEndY()
    {
        return this.endY;
    }

    @Override
    public final float getEndX()
    {
        return this.endX;
    }

    @Override
    public final float getStartY()
    {
        return this.startY;
    }

    @Override
    public final float getStartX()
    {
        return this.startX;
    }

    @Override
    public final float getScaleX()
    {
        return this.scaleX;
    }

    @Override
    public final boolean equals(Object o)
    {
    	// The same reference returns true before any getter is called.
    	if (o == this) {
            return true;
          }
         // A null argument fails this instanceof test, so equals(null) returns false.
         if ((o instanceof ValueBase))
         {
           ValueBase o1 = (ValueBase)o;
           // The checks stop at the first field that differs, and they run in constructor argument
           // order.
           if ((this.minWidth == o1.getMinWidth()) && (this.minHeight == o1.getMinHeight())) {
         	  // floatToIntBits makes NaN equal to NaN and 0.0f unequal to -0.0f, unlike ==, and it
         	  // uses the same bits that hashCode folds in.
         	  if (Float.floatToIntBits(this.startX) == Float.floatToIntBits(o1.getStartX())) {
         		  if (Float.floatToIntBits(this.startY) == Float.floatToIntBits(o1.getStartY())) {
         			  if (this.looping == o1.isLooping()) {
         				  if (Float.floatToIntBits(this.endX) == Float.floatToIntBits(o1.getEndX())) {
         					  if (Float.floatToIntBits(this.endY) == Float.floatToIntBits(o1.getEndY())) {
         						  if (this.startTime == o1.getStartTime()) {
         							  if (this.endTime == o1.getEndTime()) {
         								  if (this.reversed == o1.isReversed()) {
         									  if (Float.floatToIntBits(this.scaleX) == Float.floatToIntBits(o1.getScaleX())) {
         										  if (Float.floatToIntBits(this.scaleY) == Float.floatToIntBits(o1.getScaleY())) {
         									  return true;
         									  }
         								  }
         							  }
         						  }
         					  }
         				  }
         			  }
         		  }
         	  }
           }
        }
        }
        return false;
      }

    @Override
    public final float getScaleY()
    {
        return this.scaleY;
    }


	@Override
	public final int getMinHeight() {
		return this.minHeight;
	}
	@Override
	public final int getMinWidth() {
		return this.minWidth;
	}

    @Override
    public final int hashCode()
    {
        // Each step multiplies the running value by 1000003 and XORs in the next field, and int
        // overflow simply wraps. The seed 0xf4243 equals 1000003, so a minWidth of 0 starts the
        // chain at 1000003. Booleans map to 1231 for true and 1237 for false, and the long times
        // are cast to int, keeping only their low 32 bits, so times that differ only above bit 31
        // hash the same.
        return (((((((((((this.minWidth ^ 0xf4243) * 1000003 ^ this.minHeight) * 1000003 ^ Float.floatToIntBits(this.startX)) * 1000003
                ^ Float.floatToIntBits(this.startY)) * 1000003 ^ (true != this.looping ? 1237 : 1231)) * 1000003 ^ Float.floatToIntBits(this.endX))
                * 1000003 ^ Float.floatToIntBits(this.endY)) * 1000003 ^ (int) this.startTime) * 1000003 ^ (int) this.endTime) * 1000003
                ^ (true != this.reversed ? 1237 : 1231)) * 1000003 ^ Float.floatToIntBits(this.scaleX)) * 1000003 ^ Float.floatToIntBits(this.scaleY);
      }

    @Override
    public final boolean isLooping()
    {
        return this.looping;
    }

    @Override
    public final long getStartTime()
    {
        return this.startTime;
    }

    @Override
    public final long getEndTime()
    {
        return this.endTime;
    }

    @Override
    public final boolean isReversed()
    {
        return this.reversed;
    }

    @Override
    public final String toString()
    {
        // Appends each field in constructor order between fixed separator strings, using
        // StringBuilder's default text for the numbers and booleans.
        StringBuilder localStringBuilder = new StringBuilder(NPStringFog.decode(""));
        localStringBuilder.append(this.minWidth);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.minHeight);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.startX);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.startY);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.looping);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.endX);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.endY);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.startTime);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.endTime);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.reversed);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.scaleX);
        localStringBuilder.append(NPStringFog.decode(""));
        localStringBuilder.append(this.scaleY);
        localStringBuilder.append(NPStringFog.decode(""));
        return localStringBuilder.toString();
      }
}
