(function () {
  /* Counts the page's uses of permission-gated web APIs in window.mShopPermissionAudit. */
  if (window.mShopPermissionAudit) { return; }
  var audit = window.mShopPermissionAudit = {};
  function count(object, name, key) {
    if (!object || typeof object[name] !== 'function') { return; }
    var original = object[name];
    object[name] = function () { audit[key] = (audit[key] || 0) + 1; return original.apply(this, arguments); };
  }
  count(navigator.geolocation, 'getCurrentPosition', 'location');
  count(navigator.geolocation, 'watchPosition', 'location');
  count(navigator.mediaDevices, 'getUserMedia', 'media');
})();
