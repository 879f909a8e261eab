dialog 旁白|大圣倒下了……胜败乃兵家常事。
title
