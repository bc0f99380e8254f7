# Plays a reader that takes the next 7-byte command frame (ACK) and, after ENQ, answers with a
# frame whose length counts one byte more than stands before its ETX.
dd bs=1 count=7 of=/dev/null 2>/dev/null
printf '\006'
dd bs=1 count=1 of=/dev/null 2>/dev/null
printf '\002\000\005P72A\003\001\002'
sleep 5
