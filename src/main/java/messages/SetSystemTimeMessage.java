/*
 * Sends a local date and time as six separate signed 32-bit fields under SM_SET_SYSTEM_TIME_LOCAL.
 * Each field is an anonymous ValueSInt32 that overrides its default, minimum and maximum. By those
 * defaults, an untouched message carries year 2014, month 1, day 1 and zero hour, minute and
 * second. SystemTimeMessage, by contrast, carries time as a single systemTime integer.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class SetSystemTimeMessage extends Message implements OutgoingMessageInterface {

    /**
     * Year reports 1970 as its minimum, 2038 as its maximum and 2014 as its default.
     */
    public final ValueSInt32 Year = new ValueSInt32(this, "Year") {

        @Override
        public int getDefaultValue() {
            return 2014;
        }

        @Override
        public int getMinValue() {
            return 1970;
        }

        @Override
        public int getMaxValue() {
            return 2038;
        }
    };
    public final ValueSInt32 Month = new ValueSInt32(this, "Month") {

        @Override
        public int getDefaultValue() {
            return 1;
        }

        @Override
        public int getMinValue() {
            return 1;
        }

        @Override
        public int getMaxValue() {
            return 12;
        }
    };
    /**
     * DayOfMonth is bounded 1 to 31 whatever the Month is. A combination such as Month 2 with
     * DayOfMonth 31 therefore stays within every bound given here.
     */
    public final ValueSInt32 DayOfMonth = new ValueSInt32(this, "DayOfMonth") {

        @Override
        public int getDefaultValue() {
            return 1;
        }

        @Override
        public int getMinValue() {
            return 1;
        }

        @Override
        public int getMaxValue() {
            return 31;
        }
    };
    /**
     * Hour, Minute and Second each default to 0, which is also their minimum.
     */
    public final ValueSInt32 Hour = new ValueSInt32(this, "Hour") {

        @Override
        public int getDefaultValue() {
            return 0;
        }

        @Override
        public int getMinValue() {
            return 0;
        }

        @Override
        public int getMaxValue() {
            return 23;
        }
    };
    public final ValueSInt32 Minute = new ValueSInt32(this, "Minute") {

        @Override
        public int getDefaultValue() {
            return 0;
        }

        @Override
        public int getMinValue() {
            return 0;
        }

        @Override
        public int getMaxValue() {
            return 59;
        }
    };
    /**
     * Second stops at 59, so a value of 60 lies above the reported maximum.
     */
    public final ValueSInt32 Second = new ValueSInt32(this, "Second") {

        @Override
        public int getDefaultValue() {
            return 0;
        }

        @Override
        public int getMinValue() {
            return 0;
        }

        @Override
        public int getMaxValue() {
            return 59;
        }
    };

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_SYSTEM_TIME_LOCAL;
    }
}
