// 室内地图页：每层三件展品，序号 1..3。展品 id：中文 楼层*100+序号（如 201），英文再加 1000（如 1201）。
// App 调用 indoorInfo(a, b, lang)、setLoc(x, y)、getSn(sn)；点击展品时调用 window.android.mapClick(id)。
var plan = document.getElementById('plan');
var floor = Number(plan.getAttribute('data-floor'));
var lang = 1;
var exhibits = plan.getElementsByClassName('exhibit');

function exhibitId(n) {
    return (lang == 2 ? 1000 : 0) + floor * 100 + n;
}

function draw() {
    for (var i = 0; i < exhibits.length; i++) {
        exhibits[i].textContent = (lang == 2 ? 'Exhibit ' : '展品 ') + floor + '-' + (i + 1);
    }
}

// a、b 为 App 固定传入的 5、1，这里不用；lang 1 中文，2 英文
function indoorInfo(a, b, l) {
    lang = l == 2 ? 2 : 1;
    draw();
    return lang;
}

// 在平面图上标出一点，x、y 为宽、高的百分比
function setLoc(x, y) {
    var me = document.getElementById('me');
    me.style.left = x + '%';
    me.style.top = y + '%';
    me.style.display = 'block';
}

// 标出信标所在展品：YQ201 即 2 层 1 号；别的楼层或室外信标（YQS01）则清除标记
function getSn(sn) {
    var m = /^YQ(\d)(\d\d)$/.exec(sn);
    for (var i = 0; i < exhibits.length; i++) {
        exhibits[i].className = m && Number(m[1]) == floor && Number(m[2]) == i + 1 ? 'exhibit here' : 'exhibit';
    }
}

for (var i = 0; i < exhibits.length; i++) {
    exhibits[i].onclick = (function (n) {
        return function () {
            if (window.android) window.android.mapClick(exhibitId(n));
        };
    })(i + 1);
}
draw();
