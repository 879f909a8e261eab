ai off
lock on
narrate 旁白|五百年后，花果山下妖气冲天。
lock off
cutscene /intro.cut|1|0
dialog 悟空|俺老孙又回来了！[FF4040]妖怪们[FFFFFF]，吃俺一棒！
menu 要听取战斗指点吗？|听取指点|直接出发
select teach|go
:teach
key 1
dialog 土地|先按[FFFF00]1键[FFFFFF]施展技能试试。
dialog 土地|方向键行走，[FFFF00]5键[FFFFFF]连击，1、3、7键施展技能，0键变身，#键打开卡片，左软键保存。
:go
scroll 第一回|花果山下妖气冲天，|大圣重返人间，|一路降妖除魔。
confirm 接下土地的委托，击败山中的妖怪吗？|接受|拒绝
select accept|refuse
:accept
quest
tip 任务：击败妖怪
goto end
:refuse
dialog 土地|唉，大圣还是这般性急。
:end
ai on
